/*
 * Shows album photos as a square banner as wide as the screen, backed by AlbumBannerAdapter, and
 * reports taps and page changes to an OnBannerEventListener. setData records the list size, hands
 * the list to the adapter, and either shows the banner with its sliding indicator hidden or hides
 * the whole view when the list is null or empty. onPageSelected converts the looped pager position
 * to an item index and reports it with the stored size.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.banner.BannerBasePagerAdapter;
import com.quavatro.cyvozo.business.user.account.ui.view.home.UserBaseBannerView;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumBannerView extends UserBaseBannerView<AlbumItem> {

    /**
     * Null when the single-argument constructor is used; click and page callbacks are then
     * skipped.
     */
    private OnBannerEventListener eventListener;
    /**
     * Kept apart from the adapter because the adapter's count is multiplied by 100 when there is
     * more than one item; this holds the real number of photos.
     */
    private int dataSize;

    public AlbumBannerView(Context context, OnBannerEventListener listener) {
        this(context);
        eventListener = listener;
    }

    public AlbumBannerView(Context context) {
        super(context);
    }

    @Override
    protected int getReallyHeight() {
        // Height equals width, so each page is a square, e.g. 1080 by 1080 on a screen 1080 pixels
        // wide.
        return getReallyWidth();
    }

    private int getReallyWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected BannerBasePagerAdapter<AlbumItem> createAdapter() {
        // The cast requires the view to be created with an Activity context; any other context
        // throws ClassCastException.
        return new AlbumBannerAdapter((Activity) getContext(), getReallyWidth(), getReallyHeight());
    }

    @Override
    public void onItemClick(View v, int p) {
        if (eventListener != null) {
            eventListener.onItemClick(p);
        }
    }

    @Override
    protected void initBanner() {
        super.initBanner();
    }

    public void setBannerSize(int size) {
        // The cast assumes the pager sits in a RelativeLayout in album_banner_view; the pager
        // becomes a size-by-size square.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        viewPager.setLayoutParams(layoutParams);
        viewPager.requestLayout();
    }

    @Override
    public void onPageSelected(int pos) {
        super.onPageSelected(pos);
        if (eventListener != null) {
            int realIndex = adapter.getRealPosition(pos);
            eventListener.onPageChanged(dataSize, realIndex);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.album_banner_view;
    }

    public void setAlbumBannerModels(ArrayList<AlbumItem> albumItems) {
        setData(albumItems);
    }

    @Override
    public void setData(List<AlbumItem> models) {
        // A null list counts as 0, so listeners receive a size of 0.
        dataSize = models == null ? 0 : models.size();
        adapter.setItems(models);
        if (models != null && models.size() > 0) {
            this.setVisibility(VISIBLE);
            // Each visibility change is mirrored to the GrowingIO VdsAgent so the analytics SDK
            // sees it.
            VdsAgent.onSetViewVisibility((View) this, VISIBLE);
            SlidingIndicator indicator = this.indicator;
            // The indicator is hidden whenever photos are shown, so page position reaches the user
            // only through onPageChanged.
            indicator.setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) indicator, GONE);
            refresh();
        } else {
            // refresh runs before hiding so the adapter drops pages for the previous list.
            refresh();
            this.setVisibility(GONE);
            VdsAgent.onSetViewVisibility((View) this, GONE);
        }
    }

    public interface OnBannerEventListener {

        void onItemClick(int position);

        void onPageChanged(int size, int index);
    }
}
