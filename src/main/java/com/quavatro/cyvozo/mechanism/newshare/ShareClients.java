/*
 * Configures the sharing library once, on first access, and then hands out one shared ShareClient.
 * That first call sets the QQ and WeChat app ids, the Weibo config and an image loader backed by
 * Fresco. The loader turns an image URL into a local file named after the URL's hash, inside a
 * directory the caller supplies. If that file already exists, the loader reports it at once.
 * Otherwise it fetches the image through the Fresco pipeline and copies the encoded file from
 * Fresco's main disk cache to the target path. Results reach the caller only through the onStart,
 * onSuccess and onFailure callbacks.
 */
package com.quavatro.cyvozo.mechanism.newshare;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.share.core.ShareClient;
import com.quavatro.cyvozo.base.share.core.ShareConfig;
import com.quavatro.cyvozo.base.share.core.ShareConfigs;
import com.quavatro.cyvozo.base.share.core.ShareException;
import com.quavatro.cyvozo.base.share.core.ShareImageLoader;
import com.quavatro.cyvozo.base.share.core.config.sina.SinaConfig;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.file.FileUtils;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareClients implements ProguardKeep {

    private static final AtomicBoolean hasInitialize = new AtomicBoolean(false);

    private static ShareClient globalShareClient = new ShareClient();

    private ShareClients() {
    }

    public static ShareClient getGlobalShareClient() {
        // compareAndSet lets exactly one caller run the configuration block per process; every
        // later call skips straight to returning the shared client.
        if (hasInitialize.compareAndSet(false, true)) {
            ShareConfig.qqAppId = Suppliers.ofInstance("YOUR_QQ_APP_ID");
            ShareConfig.wechatAppId = Suppliers.ofInstance("YOUR_WECHAT_APP_ID");
            ShareConfigs.setSinaConfig(new SinaConfig("YOUR_WEIBO_APP_KEY"));

            final ShareImageLoader loader = FrescoShareImageLoader.getInstance();
            ShareConfig.imageLoader = Suppliers.ofInstance(loader);
        }

        return globalShareClient;
    }

    // 分享图片加载器
    private static class FrescoShareImageLoader implements ShareImageLoader {

        /**
         * A single eagerly created instance, which keeps no per-call state, so concurrent
         * shareImage calls share it.
         */
        private static final FrescoShareImageLoader INSTANCE = new FrescoShareImageLoader();

        public static ShareImageLoader getInstance() {

            return INSTANCE;
        }

        @Override
        public final void shareImage(final String url, final String path,
                                     final ShareImageCallback callback) {
            // An empty URL and an unusable path both end in onFailure(url) with no download
            // attempted; a null callback makes these exits silent.
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onFailure(url);
                }
                return;
            }

            final String filePath = getImageFilePath(ResourceUtils.getContext(), url, path);
            if (TextUtils.isEmpty(filePath)) {
                if (callback != null) {
                    callback.onFailure(url);
                }
                return;
            }

            final File file = new File(filePath);
            // A file that already exists at the hashed path is reused as is, so repeat shares of
            // the same URL skip the network and never call onStart.
            if (file.exists()) {
                if (callback != null) {
                    callback.onSuccess(file.getAbsolutePath());
                }
                return;
            }
            downloadImage(url, filePath, callback);
        }

        private String getImageFilePath(Context context, String url, String appPath)
                throws ShareException {
            if (context == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(appPath)) {
                return null;
            }

            File imageDir = new File(appPath);
            // The file name is the decimal String.hashCode of the URL, so "a" (hash 97) becomes
            // the file "97"; negative hashes give names like "-12345".
            String shareImagePath = String.valueOf(url.hashCode());
            File shareImageFile = new File(imageDir, shareImagePath);

            if (shareImageFile.exists()) {
                return shareImageFile.getAbsolutePath();
            } else {
                // The directory is created only when it is missing, and a failed mkdirs returns
                // null, which shareImage reports as onFailure.
                if (!imageDir.exists() && !imageDir.mkdirs()) {
                    return null;
                }
                return shareImageFile.getAbsolutePath();
            }
        }

        private void downloadImage(final String url, final String path,
                                   final ShareImageCallback callback) {
            if (callback != null) {
                // onStart fires only on this download path, before the pipeline request is made.
                callback.onStart();
            }

            ImageRequest imageRequest = ImageRequest.fromUri(url);
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);

            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {
                    boolean result = false;
                    CloseableReference<CloseableImage> imageRef = dataSource.getResult();
                    if (imageRef != null) {
                        // The decoded bitmap is not needed, so its reference is closed at once;
                        // the bytes to share are read from the encoded disk cache instead.
                        CloseableReference.closeSafely(imageRef);
                        ImageRequest cacheRequest = ImageRequest.fromUri(url);
                        // The key is rebuilt from the same URL with Fresco's default factory, so
                        // it matches the key the pipeline used when it wrote the encoded image to
                        // the main file cache.
                        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                                .getEncodedCacheKey(cacheRequest, null);
                        BinaryResource resource =
                                Fresco.getImagePipelineFactory()
                                        .getMainFileCache().getResource(cacheKey);
                        // A null or non-file resource leaves result false, which turns into
                        // onFailure below.
                        if (resource instanceof FileBinaryResource) {
                            File cacheFile = ((FileBinaryResource) resource).getFile();
                            try {
                                FileUtils.copyFile(cacheFile, new File(path));
                                result = true;
                                if (callback != null) {
                                    callback.onSuccess(path);
                                }
                            } catch (IOException e) {
                                // A failed copy also leaves result false, so the caller still
                                // receives onFailure rather than no callback at all.
                                e.printStackTrace();
                            }
                        }
                    }
                    // A single check covers every miss on the success path (null result, absent
                    // cache entry, failed copy), so exactly one of onSuccess or onFailure is sent.
                    if (!result && callback != null) {
                        callback.onFailure(url);
                    }
                }

                @Override
                protected void onFailureImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (callback != null) {
                        callback.onFailure(url);
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }

    }
}
