/*
 * Shows a pageable set of gallery items as zoomable images, loading web URLs and local file paths
 * through Fresco. The base pager adapter asks createViewHolder for a new ImagePageHolder per page
 * and then calls its bindData. bindData either hides the page or loads the picture with loadImage.
 * The view's tag holds the URL it last loaded, so rebinding to the same URL sends no new request
 * and shows no spinner. When the picture arrives, the page's zoom levels are set from its size.
 * Taps flip one static visibility flag shared by all pages and report it to the
 * ImageActionCallback; long presses report a page reset.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.room.ui.callback.ImageActionCallback;
import com.quavatro.cyvozo.common.widget.gallery.GalleryMediaItem;
import com.quavatro.cyvozo.common.widget.photodraweeview.OnViewTapListener;
import com.quavatro.cyvozo.common.widget.photodraweeview.PhotoDraweeView;

/**
 * 图片显示Adapter,支持网络和本地图片
 */
public class CommonImageShowAdapter extends ImageBannerBasePagerAdapter<GalleryMediaItem> {
    /**
     * Static, so the show/hide state of the controls is shared by every page; each new adapter
     * starts it visible, as a new gallery's toolbar is.
     */
    private static boolean controlsVisible = true;
    private LayoutInflater inflater;
    private ImageActionCallback imageCallBack;

    public CommonImageShowAdapter(Context context, int width, int height) {
        super(width, height);
        inflater = LayoutInflater.from(context);
        controlsVisible = true;
    }

    public void setImageCallBack(ImageActionCallback imageCallBack) {
        this.imageCallBack = imageCallBack;
    }

    @Override
    public int getCount() {
        // Returns the real item count, not the base class's Integer.MAX_VALUE, so this gallery
        // does not wrap around endlessly.
        return getDataList().size();
    }

    @Override
    protected PageHolder<GalleryMediaItem> createViewHolder() {
        // A fresh holder is built for each page, so the callback must be set with setImageCallBack
        // before pages are created; pages made earlier keep the old callback.
        return new ImagePageHolder(inflater, itemWidth, itemHeight, imageCallBack);
    }

    /**
     * Uses the view's tag as a record of the URL already requested. If it matches, the call does
     * nothing, so rebinding a page does not restart its load. Otherwise it stores the new URL and
     * builds a request resized to the given width and height. Passing the view's current
     * controller as the old one lets Fresco reuse it rather than build a new one.
     */
    private static void loadImage(SimpleDraweeView view, String url, int width, int height, ImageRequest.CacheChoice cacheChoice, ControllerListener controllerListener) {
        String viewDispalyUrl = "";
        Object tagObject = view.getTag();
        if (tagObject != null) {
            viewDispalyUrl = (String) tagObject;
        }
        // An untagged view compares against the empty string, so any non-empty URL starts a load.
        if (url.compareTo(viewDispalyUrl) != 0) {
            view.setTag(url);
            // 得到ImageRequest
            ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(url))
                            .setCacheChoice(cacheChoice)
                            .setResizeOptions(new ResizeOptions(width, height, 10240.0F))
                            .build();
            // 得到DraweeController
            DraweeController draweeController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(view.getController()))
                            .setControllerListener(controllerListener)
                            .build();
            view.setController(draweeController);
        }
    }

    private static class ImagePageHolder extends PageHolder<GalleryMediaItem> {

        private PhotoDraweeView photoView;

        private ProgressBar progressBar;

        private final ImageActionCallback callback;

        public ImagePageHolder(LayoutInflater layoutInflater, int width, int height, ImageActionCallback callbak) {
            super(layoutInflater, width, height);
            this.callback = callbak;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.common_image_show_item;
        }

        @Override
        protected void initViews(View pagerView) {
            // itemView is inflated by the PageHolder constructor before it calls this method, so
            // it is already set here. This holder's callback field is not assigned yet at this
            // point.
            if (itemView != null) {
                photoView = itemView.findViewById(R.id.photo_view);

                progressBar = itemView.findViewById(R.id.image_progress_bar);
            }
        }

        @Override
        public void bindData(GalleryMediaItem imageBean, int position) {
            if (imageBean != null) {
                // Items of type 2 get no picture: both views are hidden and nothing is loaded.
                if (imageBean.type == 2) {
                    photoView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                } else {
                    photoView.setVisibility(View.VISIBLE);
                    String url = imageBean.picUrl;
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        url = "file://" + url;
                    }
                    // The spinner only appears when a new load is about to start; a page that
                    // already shows this URL keeps its picture without a spinner.
                    if (!url.equals(photoView.getTag())) {
                        progressBar.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                    }
                    photoView.setOnViewTapListener(new OnViewTapListener() {

                        @Override
                        public void onViewTap(View view, float x, float y) {
                            // The flag is static, so a tap on any page toggles the one shared
                            // state, and the callback receives the new value.
                            controlsVisible = !controlsVisible;
                            callback.onToolbarVisibilityChanged(controlsVisible);
                        }
                    });
                    photoView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            callback.onPageReset();
                            // Returning false leaves the long press unconsumed, so other
                            // long-press handling still runs.
                            return false;
                        }
                    });
                    loadImage(photoView, url, AppUtils.getDisplayMetrics().widthPixels, AppUtils.getDisplayMetrics().heightPixels, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener() {
                        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                            handleFinalImageSet(id, (ImageInfo) imageInfo, anim);
                        }

                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            progressBar.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                            // Clearing the tag makes the next bindData with this URL request it
                            // again instead of skipping it as already loaded.
                            photoView.setTag(null);
                        }

                        public void handleFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);

                            progressBar.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                            if (imageInfo != null) {
                                // Only images narrower than the screen get new zoom levels. For
                                // example, a 1080x1920 screen and a 540x960 image give scale 2.0
                                // and scaleY 0.5. That sets the maximum to 6.0 and the medium to
                                // 2.0, and the posted start scale is 2.0 × 0.5 = 1.0.
                                if (imageInfo.getWidth() < AppUtils.getDisplayMetrics().widthPixels) {
                                    final float scale = AppUtils.getDisplayMetrics().widthPixels * 1.0f / imageInfo.getWidth();
                                    final float scaleY = imageInfo.getHeight() * 1.0f / AppUtils.getDisplayMetrics().heightPixels;
                                    photoView.setMaximumScale(scale * 3);
                                    photoView.setMediumScale(scale);
                                    // Posting defers setScale until after the update call below
                                    // has applied the image size.
                                    photoView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            photoView.setScale(scale * scaleY, 0, 0, false);
                                        }
                                    });
                                }
                                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            }
                        }
                    });
                }
            }

        }
    }
}
