/*
 * Shares to a WeChat chat through WxShareManager after checking the API status. A status of 0 or
 * -1 shows the not-installed tip and logs an event. Any other status sends either a bitmap read
 * from a local file or a link whose thumbnail is loaded from imageUrl first.
 */
package com.quavatro.cyvozo.webkit.share.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.newshare.entity.NewShareEntity;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WxShareManager;

public class WeixinSessionShareHelper {
    public void share(final Activity activity, final ShareParams params, ShareCallback callback) {
        if (params == null) {
            // A null params returns before the status check, so no tip is shown.
            return;
        }
        // Both listed statuses show the same tip; they differ only in the text logged with the
        // event.
        switch (WxShareManager.checkApiStatus()) {
            case 0:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().onEvent(50000, 4, 0, "微信没有安装");
                break;
            case -1:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().onEvent(50000, 4, 0, "微信不支持此操作");
                break;
            default:
                // The local-file path needs both the flag and a non-empty path; otherwise the link
                // share is used.
                if (params.hasLocalImage && !TextUtils.isEmpty(params.localImagePath)) {
                    shareLocalImage(activity, params);
                } else {
                    shareImageUrl(activity, params.title, params.description, params.imageUrl, params.targetUrl);
                }
        }
    }

    private void shareImageUrl(final Activity activity, final String title, final String description, String imageUrl, final String targetUrl) {
        // The link is sent only from the load listener, so nothing is shared until the load
        // reports back; the two 100 arguments are passed as given.
        BitmapUtils.loadBitmap(imageUrl, 100, 100, new BitmapUtils.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, String localPath) {
                NewShareEntity entity = new NewShareEntity();
                entity.description = description;
                entity.title = title;
                entity.bitmap = bitmap;
                entity.imagePath = localPath;
                entity.targetUrl = targetUrl;
                // The last argument is 0 here and 1 in the timeline helper; that is the only
                // difference between the two link calls.
                WxShareManager.getInstance(activity).share(activity, entity, 1, 0);
            }
        });

    }

    private void shareLocalImage(final Activity activity, final ShareParams params) {
        // Repeats the caller's check; a null params or empty path returns without a toast.
        if (params == null || TextUtils.isEmpty(params.localImagePath)) {
            return;
        }
        Bitmap bitmap = BitmapUtils.getBitmap(params.localImagePath);
        if (bitmap == null) {
            // A file that yields no bitmap shows a fixed message, and nothing is shared.
            ToastDispatcher.show("图片获取失败！");
            return;
        }
        // Only the bitmap is sent; title, description and target URL are not used on this path.
        WxShareManager.getInstance(activity).shareImage(bitmap, 0);
    }
}
