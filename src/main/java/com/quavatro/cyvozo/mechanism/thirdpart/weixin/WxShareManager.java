/*
 * Sends web-page and image messages to WeChat through one static IWXAPI, built when the first
 * instance is made. share loads the entity's bitmap and hands the entity to dispatchShare.
 * dispatchShare asks checkApiStatus about the SDK and either shows a toast and logs an event, or
 * builds a web-page message with a thumbnail. That message either answers a request WeChat sent
 * in, using the transaction found in requestExtras, or starts a new send to the timeline or to a
 * chat.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.newshare.entity.NewShareEntity;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享管理器
 */
public final class WxShareManager {

    private static WxShareManager instance;
    /**
     * The handle is static so that checkApiStatus works without an instance; it stays null, and
     * that method returns 2, until the first getInstance call.
     */
    private static IWXAPI wxApi;
    /**
     * Set by share to the last extraAction passed in; dispatchShare uses its own argument, not
     * this field.
     */
    public int scene = 0;
    private Context context;
    public static Bundle requestExtras;

    private WxShareManager(Context context) {
        // The SDK gets the caller's application context, while this.context, read only for the
        // fallback thumbnail, comes from ResourceUtils.getContext().
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        this.context = ResourceUtils.getContext();
    }

    public static WxShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxShareManager(context);
        }
        return instance;
    }

    public void share(Context context, NewShareEntity entity, int isSceneTimeline, int extraAction) {
        scene = extraAction;
        // A null entity makes this field access throw inside the try; the exception is printed and
        // dispatchShare then reports empty content. On any other failure, entity.bitmap keeps its
        // previous value.
        try {
            entity.bitmap = BitmapUtils.loadBitmap(context, entity.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchShare(entity, isSceneTimeline, extraAction);
    }

    /**
     * Returns -1 when the API is unsupported and 2 when the check fails. Every other outcome
     * returns 0: empty content, WeChat not installed, a message handed to the SDK, or an unknown
     * status.
     */
    private int dispatchShare(NewShareEntity entity, int isSceneTimeline, int extraAction) {
        if (entity == null) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.share_content_empty));
            EventCenter.getInstance().log(50000, 4, 0, "分享内容为空");
            return 0;
        }
        int resultCode = WxShareManager.checkApiStatus();
        switch (resultCode) {
            // Any exception from the toast or the log is printed, and 0 is still returned.
            case 0://没安装微信
                try {
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().log(50000, 4, 0, "没有安装");
                }catch(Exception e){
                    e.printStackTrace();
                }
                return 0;
            case 1://支持分享到朋友圈
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = entity.targetUrl;
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webPage);
                // Timeline posts use the full title and chat posts use the entity description. The message description
                // is always the full title.
                msg.title = (extraAction == 1) ? entity.title : entity.description;
                msg.description = entity.title;
                // With no bitmap, the launcher icon is decoded at 150x150. Otherwise the loaded
                // bitmap is scaled to 180x180.
                Bitmap thumb = (entity.bitmap == null) ? BitmapUtils.decodeResource(this.context, R.drawable.ic_launcher, 150, 150) : BitmapUtils.scaleBitmap(entity.bitmap, 180, 180);
                msg.setThumbImage(thumb);

                /**
                 * 判断当前请求来源：0 回应微信发来的请求，1 主动发起分享
                 */
                switch (isSceneTimeline) {
                    // Replies to WeChat's incoming request, reusing that request's transaction so
                    // the reply goes back under the same id.
                    case 0:
                        final GetMessageFromWX.Resp res = new GetMessageFromWX.Resp();
                        res.transaction = getRequestTransaction();
                        res.message = msg;
                        wxApi.sendResp(res);
                        break;
                    case 1:
                        SendMessageToWX.Req req = null;
                        req = new SendMessageToWX.Req();
                        // Gives a new id such as "duomi1700000000000". If isSceneTimeline is
                        // neither 0 nor 1, no message is sent, yet 0 is still returned.
                        req.transaction = buildTransaction("duomi");
                        req.message = msg;
                        req.scene = (extraAction == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                        break;
                }
                return 0;
            case -1://不支持该方式
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().log(50000, 4, 0, "不支持此操作");
                return -1;
            case 2://检测失败
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_wx_check_failure));
                EventCenter.getInstance().log(50000, 4, 0, "检测失败");
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Sends the full bitmap as the image and a filtered 150x150 copy as the byte-array thumbnail.
     * A scene of 1 targets the timeline and any other value a chat. No checkApiStatus call is made
     * first.
     */
    public void shareImage(Bitmap bmp, int scene) {
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.thumbData = BitmapUtils.toByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }


    /**
     * 判断朋友圈接口权限
     */
    public static int checkApiStatus() {
        // The checks run in order: no handle gives 2, no WeChat app gives 0, and a supported API
        // level below the constant gives -1. Otherwise the app is registered and 1 is reported.
        if (wxApi == null) {//检测失败
            return 2;
        }
        if (!wxApi.isWXAppInstalled()) {//没安装微信
            return 0;
        }
        if (wxApi.getWXAppSupportAPI() < 0x21020001) {//不支持分享到朋友圈
            return -1;
        }
        if (wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
            return 1;
        } else {
            return 1;
        }
    }

    /**
     * Appends the current milliseconds to the type; "img" at 1700000000000 becomes
     * "img1700000000000". Two calls with the same type in the same millisecond return the same
     * string.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Rebuilds the incoming request from the static requestExtras bundle and returns its
     * transaction.
     */
    private String getRequestTransaction() {
        final GetMessageFromWX.Req req = new GetMessageFromWX.Req(requestExtras);
        return req.transaction;
    }

}
