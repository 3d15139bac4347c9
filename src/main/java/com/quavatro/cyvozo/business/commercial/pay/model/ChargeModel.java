package com.quavatro.cyvozo.business.commercial.pay.model;

import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentCreateParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.PaymentInfoParam;
import com.quavatro.cyvozo.business.commercial.pay.model.req.UserStatusInfoRequestParams;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import rx.Observable;

/**
 * The charge screen's requests: the balance, the diamond packages of a pay channel and a new
 * payment order.
 */
public class ChargeModel {

    /** The user's balance (APP_HOST/api/loosecoin/balance). */
    public Observable<DataResponse<UserAccountResultModel>> loadAccount() {
        return HttpClient.getInstance(AppUtils.getAppContext()).get(new UserStatusInfoRequestParams(),
                new DataResponse<>(UserAccountResultModel.class), null, (byte) 0);
    }

    /** The diamond packages of a channel ("0" WeChat, "1" Alipay), with the default package and channel. */
    public Observable<DataResponse<PaymentInfoListModel>> loadDiamondPackage(String channel) {
        PaymentInfoParam param = new PaymentInfoParam();
        param.channel = channel;
        return HttpClient.getInstance(AppUtils.getAppContext()).get(param,
                new DataResponse<>(PaymentInfoListModel.class), null, (byte) 0);
    }

    /** Creates an unpaid order for a package; manner is "weixin" or "alipay". */
    public Observable<DataResponse<PaymentOrder>> createPayment(int chargeId, String manner, String wxSign, String extendAct) {
        PaymentCreateParam param = new PaymentCreateParam();
        param.charge_id = chargeId;
        param.manner = manner;
        param.wx_sign = wxSign;
        param.extend_act = extendAct;
        return HttpClient.getInstance(AppUtils.getAppContext()).post(param,
                new DataResponse<>(PaymentOrder.class), null, (byte) 0);
    }

    /** An order the server created: WeChat's pay request fields, or Alipay's signed order (sign_date). */
    public static class PaymentOrder extends BaseModel {
        private static final long serialVersionUID = 1L;
        public String order;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public long timestamp;
        public String sign;
        public String sign_date;
    }
}
