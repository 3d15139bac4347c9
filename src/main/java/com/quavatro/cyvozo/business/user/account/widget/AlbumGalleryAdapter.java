/*
 * Feeds a pager one Fresco image view per URL. The object for each page is the inflated view
 * itself, which is given the URL at that position and is added to or removed from the container.
 * The URL list is copied at construction, so later changes to the caller's list do not show here.
 */
package com.quavatro.cyvozo.business.user.account.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.user.skill.widget.BaseItemPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumGalleryAdapter extends BaseItemPagerAdapter {
    /**
     * Null when the constructor got null, which getCount reports as zero pages.
     */
    private List<String> imageUrls;

    public AlbumGalleryAdapter(List<String> imageUrls) {
        if (imageUrls != null) {
            this.imageUrls = new ArrayList<>(imageUrls);
        }
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    protected Object createItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.album_gallery_item, container, false);
        return itemView;
    }

    @Override
    protected void bindItem(ViewGroup container, Object item, int position) {
        // The cast requires the root of album_gallery_item to be a SimpleDraweeView; any other
        // root fails here with ClassCastException.
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) item;
        simpleDraweeView.setImageURI(imageUrls.get(position));
        container.addView(simpleDraweeView);
    }

    @Override
    protected void removeItem(ViewGroup container, int position, Object item) {
        container.removeView((View) item);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works because the page object and its view are the same instance.
        return o == view;
    }
}
