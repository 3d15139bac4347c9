package com.quavatro.cyvozo.mechanism.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Sized image URLs for the auto-scaling views, and image loads for the gift and effect views. */
public final class ImageLoadHelper {

    /** The scaling service's path; a URL holding it is already sized. */
    public static final String scaleImageUrl = ImageUrlBuilder.SCALE_PATH;

    private static final long LOAD_TIMEOUT_SECONDS = 10;

    private ImageLoadHelper() {
    }

    /** The full URL of a stored image (see {@link ImageUrlBuilder#buildUrl(String)}). */
    public static String processUrl(String url) {
        return ImageUrlBuilder.buildUrl(url);
    }

    public static String buildScaledUrl(String url, int width, int height, int format, int quality, boolean crop) {
        return ImageUrlBuilder.buildScaledUrl(url, width, height, format, quality, crop);
    }

    /** Shows url in the view, decoded down to a square of sizePx. */
    public static void loadImage(SimpleDraweeView view, String url, int sizePx) {
        ImageLoader.show(view, url, ImageRequest.CacheChoice.DEFAULT, 0, sizePx, sizePx, true, null);
    }

    /**
     * Loads the bitmap at url, decoded down to about width x height pixels, waiting for it (at
     * most 10 s): call it off the main thread. Null when it cannot be had.
     */
    public static Bitmap loadBitmap(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || !Fresco.hasBeenInitialized()) {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), null);
        final Bitmap[] result = new Bitmap[1];
        final CountDownLatch done = new CountDownLatch(1);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline's bitmap is released after this returns, so a copy is kept.
                if (BitmapUtils.isValid(bitmap)) {
                    result[0] = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                }
                done.countDown();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                done.countDown();
            }
        }, CallerThreadExecutor.getInstance());
        try {
            done.await(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            dataSource.close();
        }
        return result[0];
    }
}
