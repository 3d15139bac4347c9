/*
 * Sends a share to QZone through the Tencent share manager, as an image-only share from a local
 * file or as a link share built from title, description, target URL and image URL. Each path gives
 * the manager an IUiListener that passes its completion, error or cancel on to the optional
 * ShareCallback and shows a matching toast.
 */
package com.quavatro.cyvozo.webkit.share.action;

import android.app.Activity;
import android.text.TextUtils;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.thirdpart.tencent.TencentShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QZoneShareDispatcher {
    public void share(Activity activity, ShareParams params, ShareCallback callback) {
        // A null params returns at once, with no callback and no toast.
        if (params == null) {
            return;
        }

        // The local-file path needs both the flag and a non-empty path; the flag with an empty
        // path, or a path without the flag, falls back to the link share.
        if (params.hasLocalImage && !TextUtils.isEmpty(params.localImagePath)) {
            TencentShareManager.getInstance().shareImageToQZone(activity, params.localImagePath, new IUiListener() {
                @Override
                public void onComplete(Object params) {
                    if (callback != null) {
                        // The listener's parameter shadows the outer ShareParams, so onSuccess
                        // receives the SDK's response object, not the share data.
                        callback.onSuccess(params);
                    }
                    ToastDispatcher.show(ResourceUtils.getString(R.string.share_success));
                }

                @Override
                public void onError(UiError error) {
                    if (callback != null) {
                        // Only the error code reaches the callback; the rest of the UiError is
                        // dropped.
                        callback.onFailure(error.errorCode);
                    }
                    ToastDispatcher.show(ResourceUtils.getString(R.string.share_failure));
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    ToastDispatcher.show(ResourceUtils.getString(R.string.share_cancel));
                }
            });
        } else {
            // The false argument goes to the manager unchanged; the link comes from targetUrl, not
            // from url.
            TencentShareManager.getInstance().shareToQZone(activity, false, params.title, params.description, params.targetUrl,
                    params.imageUrl, new IUiListener() {
                        @Override
                        public void onComplete(Object params) {
                            if (callback != null) {
                                callback.onSuccess(params);
                                // In this link branch the success toast, like the failure and
                                // cancel toasts below, is shown only when a callback was given.
                                ToastDispatcher.show(ResourceUtils.getString(R.string.share_success));
                            }
                        }

                        @Override
                        public void onError(UiError error) {
                            if (callback != null) {
                                callback.onFailure(error.errorCode);
                                ToastDispatcher.show(ResourceUtils.getString(R.string.share_failure));
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCancel();
                                ToastDispatcher.show(ResourceUtils.getString(R.string.share_cancel));
                            }
                        }
                    });
        }
    }
}
