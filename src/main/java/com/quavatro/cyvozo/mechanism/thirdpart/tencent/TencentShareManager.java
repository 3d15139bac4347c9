package com.quavatro.cyvozo.mechanism.thirdpart.tencent;

import android.app.Activity;
import android.os.Bundle;

import com.quavatro.cyvozo.base.share.core.ShareConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * Shares to QQ chats and QZone through the QQ app (QQ Connect): a link with title, summary and
 * image, or a local picture. The outcome reaches the IUiListener; the QQ app's answer comes back
 * in the activity's onActivityResult, to be handed to Tencent.onActivityResultData.
 */
public final class TencentShareManager {

    /** The QQ Connect bundle keys and values (QQShare / QzoneShare). */
    static final String KEY_TYPE = "req_type";
    static final String KEY_TITLE = "title";
    static final String KEY_SUMMARY = "summary";
    static final String KEY_TARGET_URL = "targetUrl";
    static final String KEY_IMAGE_URL = "imageUrl";
    static final String KEY_IMAGE_LOCAL_URL = "imageLocalUrl";
    static final String KEY_EXT_INT = "cflag";
    static final int TYPE_DEFAULT = 1;
    static final int TYPE_IMAGE = 5;
    static final int TYPE_QZONE_IMAGE_TEXT = 1;
    static final int TYPE_QZONE_PUBLISH_MOOD = 3;
    /** cflag: hide the "share to QZone" item of the QQ share page. */
    static final int FLAG_QZONE_ITEM_HIDE = 2;

    private static final String DEFAULT_APP_ID = "YOUR_QQ_APP_ID";

    private static volatile TencentShareManager instance;

    private Tencent tencent;

    private TencentShareManager() {
    }

    public static TencentShareManager getInstance() {
        if (instance == null) {
            synchronized (TencentShareManager.class) {
                if (instance == null) {
                    instance = new TencentShareManager();
                }
            }
        }
        return instance;
    }

    private synchronized Tencent tencent(Activity activity) {
        if (tencent == null) {
            String appId = ShareConfig.qqAppId != null ? ShareConfig.qqAppId.get() : DEFAULT_APP_ID;
            tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        }
        return tencent;
    }

    /** A link to a QQ chat; hideQZoneItem hides the QQ page's QZone item. */
    public void shareToQQ(Activity activity, boolean hideQZoneItem, String title, String summary, String targetUrl,
                          String imageUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, TYPE_DEFAULT);
        params.putString(KEY_TITLE, title);
        params.putString(KEY_SUMMARY, summary);
        params.putString(KEY_TARGET_URL, targetUrl);
        params.putString(KEY_IMAGE_URL, imageUrl);
        if (hideQZoneItem) {
            params.putInt(KEY_EXT_INT, FLAG_QZONE_ITEM_HIDE);
        }
        tencent(activity).shareToQQ(activity, params, listener);
    }

    /** A local picture to a QQ chat. */
    public void shareImageToQQ(Activity activity, String localImagePath, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, TYPE_IMAGE);
        params.putString(KEY_IMAGE_LOCAL_URL, localImagePath);
        tencent(activity).shareToQQ(activity, params, listener);
    }

    /** A link to QZone; hideQZoneItem is passed on as for QQ. */
    public void shareToQZone(Activity activity, boolean hideQZoneItem, String title, String summary, String targetUrl,
                             String imageUrl, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, TYPE_QZONE_IMAGE_TEXT);
        params.putString(KEY_TITLE, title);
        params.putString(KEY_SUMMARY, summary);
        params.putString(KEY_TARGET_URL, targetUrl);
        ArrayList<String> images = new ArrayList<>();
        if (imageUrl != null) {
            images.add(imageUrl);
        }
        params.putStringArrayList(KEY_IMAGE_URL, images);
        if (hideQZoneItem) {
            params.putInt(KEY_EXT_INT, FLAG_QZONE_ITEM_HIDE);
        }
        tencent(activity).shareToQzone(activity, params, listener);
    }

    /** A local picture published to QZone. */
    public void shareImageToQZone(Activity activity, String localImagePath, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, TYPE_QZONE_PUBLISH_MOOD);
        ArrayList<String> images = new ArrayList<>();
        images.add(localImagePath);
        params.putStringArrayList(KEY_IMAGE_URL, images);
        tencent(activity).publishToQzone(activity, params, listener);
    }
}
