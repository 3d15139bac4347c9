/*
 * Shows server recommendations as rows followed by one footer row. setData pads the list to an
 * even length and appends a sentinel LiveModel whose extend_type equals footerType.
 * getItemViewType and getItemType then find the footer by comparing extend_type with that sentinel
 * string. onCreateItemHolder uses the matching type to build either the static footer holder or a
 * recommendation item holder, and binding passes each list entry to its holder.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.business.main.home.ui.adapter.holder.HomeRecommendViewItemHolder;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public class HomeRecommendViewAdapter extends BaseRecyclerAdapter {

    private static final String TAG = HomeRecommendViewAdapter.class.getSimpleName();
    //footerType: 尾巴，最后一条数据的类型
    private static final String footerType = String.valueOf(Integer.MIN_VALUE) + String.valueOf(Integer.MAX_VALUE);
    protected Context context;
    private String from;
    private String tabKey;

    public HomeRecommendViewAdapter(Context context, String from, String tab_key) {
        super(context);
        this.context = context;
        this.from = from;
        this.tabKey = tab_key;
    }

    @Override
    public BaseRecycleViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Type 1 is the number getItemViewType returns for the sentinel row. Every other type gets
        // a recommendation item holder.
        if (viewType == 1) {
            return new FooterViewHolder(inflater.inflate(R.layout.layout_home_recommend_foot_view, parent, false));
        } else {
            return HomeRecommendViewItemHolder.create(inflater, parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseRecycleViewHolder) holder, position);
    }

    /**
     * Null holders and positions outside 0..getItemCount()-1 are skipped without binding, so
     * nothing throws on an out-of-range index.
     */
    public void bindItem(BaseRecycleViewHolder holder, int position) {
        if (holder != null && position >= 0 && position < getItemCount()) {
            holder.onBindData(getData().get(position), position);
        }
    }

    /**
     * @param data 服务器推荐的所有List
     */
    @Override
    public void setData(List data) {
        // A null or empty list is stored as-is, with no padding and no footer. Otherwise the
        // caller's list is changed in place, so it must accept add(). An unmodifiable list would
        // throw UnsupportedOperationException.
        if (data == null || data.size() == 0) {
            super.setData(data);
            return;
        }
        LiveModel footView = new LiveModel();
        footView.extend_type = footerType;
        // Example: 5 items get one blank LiveModel, making 6, and then the footer, making 7. With
        // 4 items only the footer is added, making 5.
        if (data.size() % 2 == 1) {            //判断这个数组是单数还是双数
            data.add(new LiveModel());        //如果是单数就在末尾补一条空数据
        }
         data.add(footView);        //最后添加尾巴
        super.setData(data);
    }

    /**
     * 获取view的不同类型(下面是一个三目运算符)
     * 现在就有了两中view（1、服务器给的 2、添加到最后的那个view）
     *
     * @param position listView的游标
     * @return 1表示列表，2表示尾巴
     */
    public int getItemType(int position) {
        // Here the footer is 2 and ordinary rows are 1. Out-of-range positions also give 1 instead
        // of throwing. getItemViewType numbers the footer differently, as 1.
        return position >= 0 && position < getItemCount() ?
                (android.text.TextUtils.equals(dataList.get(position).extend_type, footerType) ?
                        2 : 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItemType, this reads dataList without a bounds check, so the position must be
        // valid. TextUtils.equals treats a null extend_type as not equal to the non-null sentinel,
        // so such rows use the base type.
        if (android.text.TextUtils.equals(dataList.get(position).extend_type, footerType)) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * The footer's content is fixed by its layout, so binding does nothing.
     */
    public static class FooterViewHolder extends BaseRecycleViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindData(Object item, int position) {
        }
    }
}
