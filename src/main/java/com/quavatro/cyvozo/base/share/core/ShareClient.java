/*
 * Routes a share request, by ShareTarget, to a per-platform path and reports to a ShareListener:
 * onStart, then onSuccess, onCancel or onError. The QQ and Weibo paths keep the pending listener
 * in fields until the result comes back. For QQ this is the IUiListener in qqListener, which
 * Tencent.onActivityResultData drives; for Weibo it is sinaTarget and sinaListener, which
 * onActivityResult resolves from the result intent. One instance therefore holds at most one
 * pending share per platform, and a second share started before the first answers replaces its
 * listener. The WeChat path hands the share to WxShareManager, optionally after loading a
 * thumbnail, and calls no listener method after onStart. The copy-link path succeeds at once.
 * Codes used: -236 for a bad request or target, -238 for missing configuration, 200 success, 201
 * cancel, 202 failure.
 */
package com.quavatro.cyvozo.base.share.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.config.sina.SinaConfig;
import com.quavatro.cyvozo.base.share.core.shareparam.BaseShareParam;
import com.quavatro.cyvozo.base.share.core.shareparam.ImageShareParam;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareParam;
import com.quavatro.cyvozo.base.share.core.thirdpartyentryui.SinaAssistActivity;
import com.quavatro.cyvozo.mechanism.newshare.entity.NewShareEntity;
import com.quavatro.cyvozo.mechanism.thirdpart.tencent.TencentShareManager;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WxShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * Sends a share (BaseShareParam) to its target app and tells the ShareListener how it went:
 * QQ and QZone through TencentShareManager, WeChat chats and moments through WxShareManager (the
 * WeChat app answers through the app's WeChat entry, not here), Weibo through
 * SinaAssistActivity, and a copied link through the clipboard. The activity that started a QQ or
 * Weibo share hands its onActivityResult to onActivityResult here.
 */
public class ShareClient {

    /** Request codes of the QQ app's answers (QQ chat, QZone) and of SinaAssistActivity. */
    static final int REQUEST_QQ_SHARE = 10103;
    static final int REQUEST_QZONE_SHARE = 10104;
    static final int REQUEST_SINA_SHARE = 10301;

    /**
     * Set while a QQ or QZone share awaits its result, and cleared once the result is delivered.
     */
    private IUiListener qqListener;
    private ShareTarget sinaTarget;
    private ShareListener sinaListener;

    public void share(Activity activity, ShareTarget target, BaseShareParam param, ShareListener listener) {
        // This check runs before onStart, so a missing argument yields onError with no preceding
        // onStart; target may be null in that callback.
        if (activity == null || target == null || param == null) {
            fail(listener, target, -236, "share param error");
            return;
        }
        // onStart fires before dispatch, so configuration failures found by the platform paths
        // arrive after it.
        if (listener != null) {
            listener.onStart(target);
        }
        switch (target) {
            case QQ:
            case QZONE:
                shareToTencent(activity, target, param, listener);
                break;
            case WEIXIN:
            case WEIXIN_MONMENT:
                shareToWeixin(activity, target, param, listener);
                break;
            case SINA:
                shareToSina(activity, target, param, listener);
                break;
            case COPY_LINK:
                // An empty link fails with -236 and leaves the clipboard untouched.
                if (TextUtils.isEmpty(param.getUrl())) {
                    fail(listener, target, -236, "no link to copy");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("share_link", param.getUrl()));
                if (listener != null) {
                    // Success with 200 is reported as soon as the clip is set.
                    listener.onSuccess(target, 200);
                }
                break;
            default:
                fail(listener, target, -236, "no app shares to " + target);
                break;
        }
    }

    /** The answer of the QQ app or of SinaAssistActivity to a share started here. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The stored listener is passed to the Tencent SDK and then dropped, so a repeated result
        // with the same code reaches no listener.
        if (requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE) {
            if (qqListener != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
                qqListener = null;
            }
        } else if (requestCode == REQUEST_SINA_SHARE && sinaListener != null) {
            // The code comes from the result intent: no intent means 201 (cancel), an intent
            // without the extra means 202 (error), and an extra of 200 leads to onSuccess(target,
            // 200).
            int code = data == null ? 201 : data.getIntExtra("extra_share_error_code", 202);
            // The fields are copied and cleared before the callback runs, so a listener that
            // starts a new Weibo share from inside it keeps its fresh fields.
            ShareListener listener = sinaListener;
            ShareTarget target = sinaTarget;
            sinaListener = null;
            sinaTarget = null;
            if (code == 200) {
                listener.onSuccess(target, code);
            } else if (code == 201) {
                listener.onCancel(target);
            } else {
                listener.onError(target, code, new ShareException("weibo share failed: " + code));
            }
        }
    }

    private void shareToTencent(Activity activity, final ShareTarget target, BaseShareParam param,
                                final ShareListener listener) {
        // A missing QQ app id fails with -238 before any listener is stored.
        if (ShareConfig.qqAppId == null || TextUtils.isEmpty(ShareConfig.qqAppId.get())) {
            fail(listener, target, -238, "no QQ app id");
            return;
        }
        IUiListener uiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                qqListener = null;
                if (listener != null) {
                    listener.onSuccess(target, 200);
                }
            }

            @Override
            public void onError(UiError error) {
                qqListener = null;
                if (listener != null) {
                    listener.onError(target, 202, new ShareException(String.valueOf(error)));
                }
            }

            @Override
            public void onCancel() {
                qqListener = null;
                if (listener != null) {
                    listener.onCancel(target);
                }
            }
        };
        // The listener is stored before the share starts, so a result arriving through
        // onActivityResult finds it.
        qqListener = uiListener;
        String imageUrl = imageUrlOf(param);
        if (target == ShareTarget.QQ) {
            TencentShareManager.getInstance().shareToQQ(activity, false, param.getTitle(), param.getText(),
                    param.getUrl(), imageUrl, uiListener);
        } else {
            TencentShareManager.getInstance().shareToQZone(activity, false, param.getTitle(), param.getText(),
                    param.getUrl(), imageUrl, uiListener);
        }
    }

    private void shareToWeixin(final Activity activity, final ShareTarget target, BaseShareParam param,
                               ShareListener listener) {
        if (ShareConfig.wechatAppId == null || TextUtils.isEmpty(ShareConfig.wechatAppId.get())) {
            fail(listener, target, -238, "no WeChat app id");
            return;
        }
        final NewShareEntity entity = new NewShareEntity();
        entity.title = param.getTitle();
        entity.description = param.getText();
        entity.targetUrl = param.getUrl();
        // An image already held by the parameter becomes the thumbnail unless a loaded image
        // replaces it below.
        if (param instanceof ImageShareParam && ((ImageShareParam) param).getImage() != null) {
            entity.bitmap = ((ImageShareParam) param).getImage().getBitmap();
        }
        // Moments use scene 1 and chats use scene 0.
        final int scene = target == ShareTarget.WEIXIN_MONMENT ? 1 : 0;
        String imageUrl = imageUrlOf(param);
        ShareImageLoader loader = ShareConfig.imageLoader == null ? null : ShareConfig.imageLoader.get();
        // With no image URL or no loader configured, the share goes out at once with whatever
        // bitmap the entity holds.
        if (TextUtils.isEmpty(imageUrl) || loader == null) {
            WxShareManager.getInstance(activity).share(activity, entity, 1, scene);
            return;
        }
        // Loaded images are stored under share_images in the app's cache directory.
        String folder = new File(activity.getCacheDir(), "share_images").getAbsolutePath();
        loader.shareImage(imageUrl, folder, new ShareImageLoader.ShareImageCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String path) {
                // The downloaded file replaces the earlier bitmap; decodeFile yields null when the
                // file cannot be decoded.
                entity.imagePath = path;
                entity.bitmap = BitmapFactory.decodeFile(path);
                WxShareManager.getInstance(activity).share(activity, entity, 1, scene);
            }

            @Override
            public void onFailure(String url) {
                // The page is shared with the app icon as its thumbnail.
                WxShareManager.getInstance(activity).share(activity, entity, 1, scene);
            }
        });
    }

    private void shareToSina(Activity activity, ShareTarget target, BaseShareParam param, ShareListener listener) {
        // A missing Weibo config fails with -238; the config is only checked here.
        SinaConfig config = ShareConfigs.getSinaConfig();
        if (config == null) {
            fail(listener, target, -238, "no Weibo config");
            return;
        }
        // Target and listener are stored before launching, so onActivityResult with
        // REQUEST_SINA_SHARE can find them. Only title, text and URL are forwarded, so any image
        // is dropped.
        sinaTarget = target;
        sinaListener = listener;
        SinaAssistActivity.launch(activity, new ShareParam(param.getTitle(), param.getText(), param.getUrl()),
                REQUEST_SINA_SHARE);
    }

    /**
     * Parameters that are not ImageShareParam have no image URL, which sends the WeChat path
     * straight to sharing.
     */
    private static String imageUrlOf(BaseShareParam param) {
        return param instanceof ImageShareParam ? ((ImageShareParam) param).getImageUrl() : null;
    }

    /**
     * With a null listener the failure is dropped silently.
     */
    private static void fail(ShareListener listener, ShareTarget target, int code, String message) {
        if (listener != null) {
            listener.onError(target, code, new ShareException(message));
        }
    }
}
