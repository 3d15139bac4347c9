/*
 * Drives ID-card recognition through an OCR SDK for one upload activity, held in a single shared
 * instance. Callers get the instance, call setParams with the order and app credentials, then call
 * startOcr. startOcr logs into the SDK, opens its scan screen once login succeeds, and on result
 * code "0" calls submitOrder on the activity with the stored order number. reset clears the
 * activity, the credentials and the shared instance, so the next getInstance binds a new activity.
 * base64ToBitmap is a standalone decoding helper.
 */
package com.quavatro.cyvozo.business.commercial.gain.model.certification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.commercial.gain.ui.UploadAuthActivity;
import com.quavatro.cyvozo.logger.AppLogger;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.normal.tools.WLogger;

public class TxOcrManager {
    private UploadAuthActivity activity;
    private static TxOcrManager instance;
    private String licence;
    private String uid;
    private String appId;
    private String appVersion;
    private String orderNo;
    private String sign;

    private TxOcrManager(UploadAuthActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity argument is used only when no instance exists yet. Later calls return the
     * existing instance, still bound to its first activity, until reset runs.
     */
    public synchronized static TxOcrManager getInstance(UploadAuthActivity activity) {
        if (instance == null) {
            instance = new TxOcrManager(activity);
        }
        return instance;
    }

    public void setParams(String licence, String uid, String appId,
                          String orderNo, String appVersion, String sign) {
        this.licence = licence;
        this.uid = uid;
        this.appId = appId;
        this.orderNo = orderNo;
        this.appVersion = appVersion;
        this.sign = sign;
        // The log line carries appId, orderNo and version only; licence, uid and sign are not
        // written.
        AppLogger.info("TxWebOrcManager", "appId:" + appId + ",orderNo:" + orderNo + ",openApiAppVersion:" + appVersion);
    }

    public void startOcr() {
        Bundle bundle = new Bundle();
        // 使用传入的参数进行初始化
        WbCloudOcrSDK.InputData input = new WbCloudOcrSDK.InputData(orderNo, appId, appVersion,
                uid, licence, sign, "ip=203.0.113.0", "gt=22.5044;lat=113.9537");
        // The SDK reads its input under the key inputData. The entries after it set the title bar,
        // the watermark text, a 20-second scan limit and ocr_flag.
        bundle.putSerializable("inputData", input);

        bundle.putString("title_bar_color", "#ffffff");
        bundle.putString("title_bar_content", "身份证识别");
        bundle.putString("water_mask_text", "仅供本次业务使用");
        // scan_time 为识别时长，单位毫秒
        bundle.putLong("scan_time", 20000);
        bundle.putString("ocr_flag", "2");
        WbCloudOcrSDK.getInstance().init(activity, bundle, new WbCloudOcrSDK.OcrLoginListener() {
            @Override
            public void onLoginSuccess() {
                // Login completes in a callback, so reset may already have cleared the activity;
                // in that case the scan is skipped.
                if (activity == null || activity.getApplicationContext() == null) {
                    return;
                }
                WbCloudOcrSDK.getInstance().startActivityForOcr(activity, new WbCloudOcrSDK.IDCardScanResultListener() {
                    @Override
                    public void onFinish(String code, String errorMsg) {
                        // Only code "0" counts as success. Any other code is logged, and nothing
                        // is submitted.
                        if ("0".equals(code)) {
                            WLogger.d("TxWebOrcManager", "识别成功");
                            WbCloudOcrSDK.getInstance().getModeType();
                            if (activity != null)
                                activity.submitOrder(orderNo);
                        } else {
                            WLogger.d("TxWebOrcManager", "识别失败");
                        }
                    }
                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal);
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                // This one error code gets a toast about wrong input parameters; any other code
                // shows both the code and the message.
                if (errorCode.equals("-20000")) {
                    ToastDispatcher.show("传入参数有误！" + errorMsg);
                } else {
                    ToastDispatcher.show("登录OCR sdk失败！errorCode= " + errorCode + " ;errorMsg="
                            + errorMsg);
                }
            }
        });
    }

    /**
     * Decodes with Base64.DEFAULT. BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    public Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Also nulls the static instance, so this object is no longer handed out. Clearing activity
     * makes the pending SDK callbacks find it null and stop.
     */
    public void reset() {
        activity = null;
        instance = null;
        licence = null;
        orderNo = null;
        appId = null;
        appVersion = null;
        uid = null;
        sign = null;
    }

}
