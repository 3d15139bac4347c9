/*
 * Registers named JavaScript-to-native handlers on the H5 service from InKeService, so web pages
 * can open a full web window, start a payment, send a gift or leave the room. Each method fetches
 * the service and passes registerH5Handler a name and an anonymous callback. Failures are logged
 * rather than rethrown, both while registering and later while a handler runs. Each callback keeps
 * the Context or listener given at registration. registerOpenPayHandler and registerJsNeedPay
 * register the same name with the same body.
 */
package com.quavatro.cyvozo.common.webkit;

import android.content.Context;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.gift.GiftManager;
import com.quavatro.cyvozo.h5container.api.InKeH5ActivityParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.pay.PayService;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendRequest;

import org.json.JSONObject;

/**
 * 通用路由处理类
 */

public class CommonH5Handler {

    /**
     * TAG log
     */
    public static final String TAG = CommonH5Handler.class.getSimpleName();

    /**
     * 注册打开网页
     */
    public static void registerOpenPageHandler(final Context context) {
        // The outer try covers fetching the service and registering. The inner try inside the
        // callback guards each later page call on its own, so a bad payload only logs.
        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSOpenNewFullWindow", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {

                    try {
                        // The param is cast to JSONObject, and getString throws when "url" is
                        // absent, so nothing opens. This handler never answers the page through
                        // callback.
                        String targetUrl = ((JSONObject) param).getString("url");

                        InKeH5ActivityParams inKeH5ActivityParams = new InKeH5ActivityParams();
                        inKeH5ActivityParams.setUrl(targetUrl);
                        service.startInKeH5Activity(context, inKeH5ActivityParams);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }
    }

    /**
     * 注册打开支付
     */
    public static void registerOpenPayHandler(final Context context) {
        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSNeedPay", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        String payType = ((JSONObject) param).getString("payType");
                        // Payment starts with the page's payType and the fixed reason "no_money",
                        // then tracking runs. The reply {"result": true} goes out only after both
                        // succeed, so a failure earlier leaves the page without a reply.
                        ServiceCenter.getService(PayService.class).pay(context, payType, "no_money");

                        TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                        trackPayFirstRecharge.enter = payType;
                        trackPayFirstRecharge.stage = "pub";
                        Trackers.sendTrackData(trackPayFirstRecharge);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", true);
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }

                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }
    }

    /**
     * 注册送礼
     */
    public static void registerSendGiftHandler() {
        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSSendGift", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        String gId = ((JSONObject) param).getString("gId");
                        String combo = ((JSONObject) param).getString("combo");

                        // An empty gId or combo leaves 0, and a non-numeric one makes parseInt
                        // throw, which is logged and sends no gift. For example, gId "12" and
                        // combo "3" give giftId 12 and sequence 3.
                        int giftId = 0, sequence = 0;
                        if (!StringUtils.isEmpty(gId)) {
                            giftId = Integer.parseInt(gId);
                        }

                        if (!StringUtils.isEmpty(combo)) {
                            sequence = Integer.parseInt(combo);
                        }

                        // Only the gift id, the combo sequence and the current time in
                        // milliseconds as a string come from this call. No reply is sent to the
                        // page.
                        GiftSendRequest req = new GiftSendRequest(giftId, "", 0, 1, 1, sequence, 0, "" + System.currentTimeMillis(), 0);
                        GiftManager.sendGift(req);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }

                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }
    }

    public static void registerJsNeedPay(final Context context) {
        // Unlike the methods above, this catches only InKeJsException, so other exceptions thrown
        // while fetching the service or registering reach the caller.
        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSNeedPay", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        String payType = ((JSONObject) param).getString("payType");
                        ServiceCenter.getService(PayService.class).pay(context, payType, "no_money");

                        TrackPayFirstRecharge trackPayFirstRecharge = new TrackPayFirstRecharge();
                        trackPayFirstRecharge.enter = payType;
                        trackPayFirstRecharge.stage = "pub";
                        Trackers.sendTrackData(trackPayFirstRecharge);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", true);
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }
                }
            });
        } catch (InKeJsException e) {
            Logger.logError(e,"");
        }
    }

    /**
     * Listener that registerJsLeaveRoom invokes when a page asks to leave the room.
     */
    public interface OnJSLeaveRoomCalled {
        void onJSLeaveRoomCalled();
    }

    public static void registerJsLeaveRoom(final OnJSLeaveRoomCalled onJSLeaveRoomCalled) {
        try {
            final InKeH5Service service = InKeService.getInstance().getInKeH5Service();
            service.registerH5Handler("JSLeaveRoom", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // A null listener makes the handler do nothing. Errors thrown by the
                        // listener go to the Android log under TAG, and the page gets no reply.
                        if (onJSLeaveRoomCalled != null) {
                            onJSLeaveRoomCalled.onJSLeaveRoomCalled();
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "", e);
                    }
                }
            });
        } catch (InKeJsException e) {
            Logger.logError(e,"");
        }
    }
}
