/*
 * Works out the payment currency from a string resource that names the pay area, and reports
 * payment status to the server. notifyPaymentStatus RSA-encrypts the order with a public key read
 * from an app asset and Base64-encodes it. It then sends the order with a "status_"-prefixed type
 * and the result through HttpClient, returning the request as an Observable.
 */
package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.crypto.RsaUtil;
import com.quavatro.cyvozo.base.utils.encode.Base64Utils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.DataResponse;

import java.io.InputStream;
import java.security.PublicKey;

import rx.Observable;

public class PayCtrl {

    public static String getPayArea() {
        return AppUtils.getString(R.string.global_pay_area);
    }

    /**
     * "us" maps to USD and "cn" to CNY; any other area, including null, also gives USD.
     */
    public static String getPayCurrency() {
        String area = getPayArea();
        if ("us".equals(area)) {
            return "USD";
        } else {
            if ("cn".equals(area)) {
                return "CNY";
            }
        }
        return "USD";
    }

    public static Observable<DataResponse<BaseModel>> notifyPaymentStatus(String order, String type, String result) {
        PaymentStatusParam req = new PaymentStatusParam();
        String resultOrder = order;
        // If reading the key or encrypting fails, the stack trace is printed and the unencrypted
        // order string is sent instead.
        try {
            InputStream publicKeyInputStream = AppUtils.getAppContext().getResources().getAssets().open("rsa_paysuc_public_key.pem");
            PublicKey publicKey = RsaUtil.loadPublicKey(publicKeyInputStream);
            byte[] b = RsaUtil.encrypt(order.getBytes(), publicKey);
            resultOrder = Base64Utils.encode(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.order = resultOrder;
        // For example, a type of "success" is sent as "status_success".
        req.status = "status_" + type;
        req.result = result;
        DataResponse<BaseModel> resp = new DataResponse<>(BaseModel.class);
        return HttpClient.request(req, resp, null, (byte) 0);
    }

    /**
     * The annotation supplies the endpoint's URL key and builder. The public fields carry the
     * order, status and result values set in notifyPaymentStatus.
     */
    @ParamAnnotations.Api(urlKey = "PAYMENT_HOST/api/payment/statusNotify", builder = InkeDefaultURLBuilder.class)
    private static class PaymentStatusParam extends ParamEntity {
        public String order;
        public String status;
        public String result;
    }
}
