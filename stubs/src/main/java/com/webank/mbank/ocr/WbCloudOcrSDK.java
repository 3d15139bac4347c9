// Stand-in for WeBank's cloud OCR SDK (WbCloudOcrSDK): there is no OCR cloud or ID-card scanner on this machine, so sign-in to the service is refused and no scan ever succeeds.
package com.webank.mbank.ocr;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

public class WbCloudOcrSDK {

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {
        void onFinish(String code, String errorMsg);
    }

    /** The sign-in data: order number, app id, app version, user id, licence, sign, ip and location. */
    public static class InputData implements Serializable {
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String userId;
        public final String licence;
        public final String sign;
        public final String ip;
        public final String gps;

        public InputData(String orderNo, String appId, String version, String userId, String licence,
                         String sign, String ip, String gps) {
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.userId = userId;
            this.licence = licence;
            this.sign = sign;
            this.ip = ip;
            this.gps = gps;
        }
    }

    private static final WbCloudOcrSDK INSTANCE = new WbCloudOcrSDK();

    private WBOCRTYPEMODE modeType = WBOCRTYPEMODE.WBOCRSDKTypeNormal;

    public static WbCloudOcrSDK getInstance() {
        return INSTANCE;
    }

    /** Missing sign-in data is refused as "-20000" (wrong input); otherwise the unreachable service refuses the login. */
    public void init(Activity activity, Bundle bundle, OcrLoginListener listener) {
        Object input = bundle == null ? null : bundle.getSerializable("inputData");
        if (!(input instanceof InputData)) {
            listener.onLoginFailed("-20000", "inputData is missing");
            return;
        }
        listener.onLoginFailed("-10000", "the OCR service is not available");
    }

    public void startActivityForOcr(Activity activity, IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        modeType = mode;
        listener.onFinish("-1", "no ID card scanner");
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }
}
