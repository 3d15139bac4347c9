// Stand-in for zhpan BannerViewPager's BaseBannerAdapter: pages from a layout, a holder and a bind step.
package com.zhpan.bannerview;

import android.view.View;

public abstract class BaseBannerAdapter<T, VH extends BaseViewHolder<T>> {

    /** The layout of a page of the given view type. */
    public abstract int getLayoutId(int viewType);

    public abstract VH createViewHolder(View itemView, int viewType);

    /** Binds data (page position of pageSize pages) to holder. */
    protected abstract void onBind(VH holder, T data, int position, int pageSize);

    final void bind(VH holder, T data, int position, int pageSize) {
        onBind(holder, data, position, pageSize);
    }
}
