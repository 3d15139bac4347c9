/*
 * Supplies a banner with one image page per HomeBannerItemModel. The adapter keeps a
 * LayoutInflater taken from the activity, and each time the base class asks for a holder it builds
 * a BannerItemViewHolder with that inflater. The holder names home_header_banner_item as its
 * layout and finds the photo_show image view in initViews. It sizes that view in its constructor
 * and loads the model's pic into it on bind.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeBannerItemModel;

public class HomeBannerAdapter extends BannerAdapter<HomeBannerItemModel> {
    private LayoutInflater inflater;

    public HomeBannerAdapter(Activity activity, int width, int height) {
        super(width, height);
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    protected ItemHolder<HomeBannerItemModel> createHolder() {
        // The inherited viewType and layoutHint fields are handed to the holder as its width and
        // height arguments.
        return new BannerItemViewHolder(this.inflater, this.viewType, this.layoutHint);
    }

    private static class BannerItemViewHolder extends com.quavatro.cyvozo.base.ui.banner.BannerAdapter.ItemHolder<HomeBannerItemModel> {
        private SimpleDraweeView imageView;

        BannerItemViewHolder(LayoutInflater layoutInflater, int width, int height) {
            super(layoutInflater, width, height);
            // This runs after the base constructor, so the size is applied only if imageView was
            // already set by then; otherwise setImageSize does nothing.
            setImageSize(width, height);
        }

        @Override
        protected void initViews(View view) {
            if (this.itemView != null) {
                this.imageView = this.itemView.findViewById(R.id.photo_show);
            }
        }

        @Override
        public void bind(HomeBannerItemModel homeBannerItemModel, int i) {
            if (homeBannerItemModel != null) {
                // A null model leaves the previous image in place, since nothing is reset here.
                this.imageView.setImageURI(homeBannerItemModel.pic);
            }
        }

        // Non-positive sizes fall back to -1 (MATCH_PARENT).
        private void setImageSize(int width, int height) {
            if (width <= 0) {
                width = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            if (height <= 0) {
                height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
            if (this.imageView != null) {
                // The cast requires the image view's layout params to be RelativeLayout ones.
                // Existing params are reused so their other fields are kept; for example, width 0
                // and height 300 become MATCH_PARENT by 300.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(width, height);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                this.imageView.setLayoutParams(layoutParams);
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.home_header_banner_item;
        }
    }
}
