/*
 * ViewPager adapter that shows one zoomable PhotoView page per URL. The constructor inflates every
 * page up front, one per URL, and instantiateItem reuses the page at the same index, loads its
 * bitmap and scales it to fit the screen area below the status bar. removeItem drops a URL and its
 * page together. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the
 * pager rebuild every page, so positions stay in step with both lists.
 */
package com.quavatro.cyvozo.business.user.album.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Stored as given when non-null, so removeItem also removes from the caller's list.
     */
    private List<String> photoUrls;
    /**
     * Parallel to photoUrls: the page at each index shows the URL at the same index.
     */
    private List<View> pageViews;
    private int screenWidth;
    private int viewHeight;
    private float screenRatio;

    public PhotoPagerAdapter(Context context, List<String> list) {
        this.context = context;
        photoUrls = list == null ? new ArrayList<String>() : list;
        screenWidth = DensityUtils.getScreenWidth(context);
        viewHeight = DensityUtils.getScreenHeight(context) - DensityUtils.getStatusBarHeight(context);
        // Example: 1080 wide and 1920 tall with a 60 px status bar gives 1080 / 1860, about 0.58.
        screenRatio = screenWidth * 1f / viewHeight;
        pageViews = new ArrayList<>();
        for (int i = 0; i < photoUrls.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.photo_picker_item_pager_photo, null, false);
            pageViews.add(view);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pageViews.get(position);
        final PhotoView photoView = view.findViewById(R.id.photo_pager_item_iv);

        container.addView(view);
        // The image is requested at screenWidth by screenWidth; the callback rescales whatever
        // size arrives.
        ImageHelper.loadBitmap(0, photoUrls.get(position), screenWidth, screenWidth, new ImageHelper.ImageLoadCallback() {
            @Override
            public void onLoaded(int viewId, Bitmap bitmap) {
                if (BitmapUtils.isValid(bitmap)) {
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();
                    float ratio = bmpWidth * 1f / bmpHeight;
                    // Fit the bitmap inside the visible area
                    float scale;
                    // Wider than the screen area fits to width, otherwise to height. Example:
                    // 1000x500 (ratio 2) scales by 1.08 to 1080x540; 500x1000 (ratio 0.5) scales
                    // by 1.86 to 930x1860.
                    if (ratio > screenRatio) {
                        scale = screenWidth * 1f / bmpWidth;
                    } else {
                        scale = viewHeight * 1f / bmpHeight;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // A filtered scaled copy is made, so the page shows the fitted bitmap rather
                    // than the decoded one.
                    Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    if (photoView != null) {
                        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        photoView.setImageBitmap(resultBitmap);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is treated as changed, so after removeItem the pager drops and rebuilds its
        // pages instead of keeping stale positions.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return photoUrls != null ? photoUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
        return view == obj;
    }

    /**
     * index must be valid for both lists; the URL and its page are removed together so the two
     * lists stay aligned.
     */
    public void removeItem(int index) {
        photoUrls.remove(index);
        pageViews.remove(index);
        this.notifyDataSetChanged();
    }
}
