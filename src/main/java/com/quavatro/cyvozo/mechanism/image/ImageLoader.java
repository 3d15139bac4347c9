package com.quavatro.cyvozo.mechanism.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into views through Fresco. A Fresco view ({@link GenericDraweeView}, such as
 * SimpleDraweeView) gets a controller for the request; a plain ImageView gets the decoded bitmap.
 * This class holds the loading itself, with the short forms that the home, gift, user, room and
 * emoji screens call; the other image loaders of the app call into it.
 */
public final class ImageLoader {

    /** The last url asked for each plain ImageView (main thread only). */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private ImageLoader() {
    }

    /** Receives a bitmap fetched by {@link #loadBitmap}: the caller's request id and the bitmap (null on failure). */
    public interface ImageLoadCallback {
        void onBitmapLoaded(int requestId, Bitmap bitmap);
    }

    /**
     * Shows the image at url in the view. placeholderRes (0 for none) is shown until it arrives;
     * widthPx and heightPx (both positive) let Fresco decode it down to that size; autoPlay starts
     * an animated image; listener (may be null) hears the controller's events.
     */
    public static void show(ImageView view, String url, ImageRequest.CacheChoice cacheChoice, int placeholderRes,
                            int widthPx, int heightPx, boolean autoPlay,
                            ControllerListener<? super ImageInfo> listener) {
        if (view == null) {
            return;
        }
        if (placeholderRes != 0 && view instanceof GenericDraweeView) {
            GenericDraweeHierarchy hierarchy = ((GenericDraweeView) view).getHierarchy();
            if (hierarchy != null) {
                hierarchy.setPlaceholderImage(placeholderRes);
            }
        }
        if (TextUtils.isEmpty(url)) {
            PENDING.remove(view);
            if (view instanceof GenericDraweeView) {
                ((GenericDraweeView) view).setController(null);
            } else if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (cacheChoice != null) {
            builder.setCacheChoice(cacheChoice);
        }
        if (widthPx > 0 && heightPx > 0) {
            builder.setResizeOptions(new ResizeOptions(widthPx, heightPx));
        }
        if (view instanceof GenericDraweeView) {
            GenericDraweeView drawee = (GenericDraweeView) view;
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setOldController(drawee.getController())
                    .setAutoPlayAnimations(autoPlay)
                    .setControllerListener(listener)
                    .build();
            drawee.setController(controller);
        } else {
            if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            // A recycled view may be asked for another url before this one arrives.
            PENDING.put(view, url);
            BitmapUtils.loadBitmap(url, widthPx, heightPx, (bitmap, loadedUrl) -> {
                if (bitmap != null && url.equals(PENDING.get(view))) {
                    view.setImageBitmap(bitmap);
                }
            });
        }
    }

    /** dp to px on the view's screen. */
    public static int dpToPx(ImageView view, int dp) {
        if (view == null || dp <= 0) {
            return 0;
        }
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /** Shows a drawable resource; autoPlay starts it when it is animated (webp, gif). */
    public static void loadResource(ImageView view, int resId, boolean autoPlay) {
        if (view == null) {
            return;
        }
        if (view instanceof GenericDraweeView) {
            show(view, UriUtil.getUriForResourceId(resId).toString(), ImageRequest.CacheChoice.DEFAULT,
                    0, 0, 0, autoPlay, null);
        } else {
            view.setImageResource(resId);
        }
    }

    /** url with a placeholder, decoded down to widthDp x heightDp. */
    public static void loadImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        show(view, url, ImageRequest.CacheChoice.DEFAULT, placeholderRes, dpToPx(view, widthDp), dpToPx(view, heightDp),
                true, null);
    }

    public static void loadImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        show(view, url, cacheChoice, 0, 0, 0, true, null);
    }

    /**
     * Fetches the bitmap at url (decoded down to width x height px when both are positive) and
     * hands it to the callback on the main thread with requestId.
     */
    public static void loadBitmap(final int requestId, String url, int width, int height,
                                  final ImageLoadCallback callback) {
        BitmapUtils.loadBitmap(url, width, height, (bitmap, loadedUrl) -> {
            if (callback != null) {
                callback.onBitmapLoaded(requestId, bitmap);
            }
        });
    }

    public static void displayImage(String url, ImageView view) {
        show(view, url, ImageRequest.CacheChoice.DEFAULT, 0, 0, 0, true, null);
    }

    public static void load(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void loadImage(String url, ImageView view) {
        displayImage(url, view);
    }

    public static void displayImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice);
    }

    public static void load(ImageView view, String url, ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice);
    }

    /** url decoded down to a square of sizePx. */
    public static void loadUrl(ImageView view, String url, ImageRequest.CacheChoice cacheChoice, int sizePx) {
        show(view, url, cacheChoice, 0, sizePx, sizePx, true, null);
    }

    public static void loadImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice, int sizePx) {
        loadUrl(view, url, cacheChoice, sizePx);
    }

    public static void loadImage(ImageView view, String url, ImageRequest.CacheChoice cacheChoice,
                                 int widthPx, int heightPx) {
        show(view, url, cacheChoice, 0, widthPx, heightPx, true, null);
    }

    public static void loadImage(ImageView view, String url, int widthPx, int heightPx,
                                 ImageRequest.CacheChoice cacheChoice) {
        loadImage(view, url, cacheChoice, widthPx, heightPx);
    }

    public static void displayDrawable(ImageView view, int resId, boolean autoPlay) {
        loadResource(view, resId, autoPlay);
    }

    public static void load(ImageView view, int resId, boolean autoPlay) {
        loadResource(view, resId, autoPlay);
    }

    /** url with a placeholder drawable (0 for none). */
    public static void loadImage(String url, ImageView view, int placeholderRes) {
        loadImage(url, view, placeholderRes, 0, 0);
    }

    public static void displayImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        loadImage(url, view, placeholderRes, widthDp, heightDp);
    }

    public static void loadResizedImage(String url, ImageView view, int placeholderRes, int widthDp, int heightDp) {
        loadImage(url, view, placeholderRes, widthDp, heightDp);
    }
}
