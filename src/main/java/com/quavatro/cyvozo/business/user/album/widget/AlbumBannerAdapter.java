/*
 * Supplies banner pages for album photos. Each page inflates album_viewpager_item and loads the
 * item's picture into its drawee at the holder's width and height. getCount inflates the page
 * count so the pager can loop; AlbumBannerView maps pager positions back to items with the base
 * adapter's getRealPosition.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.banner.BannerBasePagerAdapter;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.mechanism.image.DraweeLoader;

public class AlbumBannerAdapter extends BannerBasePagerAdapter<AlbumItem> {

    private LayoutInflater inflater;

    public AlbumBannerAdapter(Activity activity, int width, int height) {
        super(width, height);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // Example: 3 items report 300 pages so the user can keep swiping; 1 item reports 1 so a
        // single photo does not loop; an empty list reports 0.
        int count = getItems().size();
        // Enlarged so that more than one page can be looped through
        if (count > 1) {
            count = count * 100;
        }
        return count;
    }

    @Override
    protected ViewHolder<AlbumItem> createViewHolder() {
        return new AlbumItemHolder(inflater, itemWidth, itemHeight);
    }

    private static class AlbumItemHolder extends BannerBasePagerAdapter.ViewHolder<AlbumItem> {


        private SimpleDraweeView photoView;

        public AlbumItemHolder(LayoutInflater inflater, int reallywidth, int realMaxHeight) {
            super(inflater, reallywidth, realMaxHeight);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.album_viewpager_item;
        }

        @Override
        protected void initViews(View view) {
            // The photo view is looked up on the holder's own itemView rather than the argument;
            // if itemView is null, photoView stays null.
            if (this.itemView != null) {
                photoView = this.itemView.findViewById(R.id.photo_pager_item_view);
            }
        }

        @Override
        public void bindData(AlbumItem data, int position) {
            // A null item leaves the holder showing whatever it was last bound to.
            if (data == null) {
                return;
            }
            // default_icon_3 is shown until the picture loads or if it fails.
            DraweeLoader.load(data.pic, photoView, R.drawable.default_icon_3, width, height);
        }
    }
}
