/*
 * Registers the app-wide JavaScript bridge handlers through registerGlobalH5Handler. They answer
 * page requests for the version, common request parameters, room and user ids, toasts, analytics,
 * URL signing, stored key-value pairs and in-app routing. The class also pushes two kinds of
 * native messages to pages. register wraps each registration in its own try so one failure does
 * not stop the rest, and each callback has its own try so a bad payload is only logged. Replying
 * handlers build a JSONObject and pass it to the callback; handlers that only read input send
 * nothing back.
 */
package com.quavatro.cyvozo.common.webkit;

import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView通用处理路由
 */

public class GlobalH5Handler {


    /**
     * TAG log
     */
    public static final String TAG = GlobalH5Handler.class.getSimpleName();

    /**
     * 加密的web页面url的参数条件串
     */
    private static final String WEB_SECRET_PARAM = "n_e=1";

    /**
     * 注册h5路由
     */
    public static void register() {
        /**
         * js和h5通讯框架
         */
        InKeH5Service service = InKeService.getInstance().getInKeH5Service();
        try {
            service.registerGlobalH5Handler("JSGetVersion", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // Pages always see this fixed version string, whatever the app build.
                        String jsVersion = "1.0.6";
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("jsVersion", jsVersion);
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }

                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }


        try {

            service.registerGlobalH5Handler("JSGetAtomInfo", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        JSONObject jsonObject = new JSONObject();

                        // Turns HttpManager's query-style parameter string into a flat object of
                        // strings. For example, "a=1&b=&c=x=y" yields a "1", b "" and c "x": a
                        // missing value becomes empty, and text after a second "=" is dropped. A
                        // repeated key keeps its last value.
                        String[] atomItem = HttpManager.getInstance().getParams().split("&");
                        for (String atomItemItem : atomItem) {
                            String[] i = atomItemItem.split("=");
                            String key = i[0];
                            String value = "";
                            if (i.length > 1) {
                                value = i[1];
                            }

                            jsonObject.put(key, value);
                        }

                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }

                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * 统计事件和参数
         */
        try {
            service.registerGlobalH5Handler("JSCommonDataAnalytics", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        ((JSONObject) param).getString("eid");
                        // The page gets an empty object only when both "eid" and "jsonContent" are
                        // present and jsonContent URL-decodes as UTF-8. Otherwise the error is
                        // logged and no reply is sent.
                        String jsonContent = ((JSONObject) param).getString("jsonContent");
                        URLDecoder.decode(jsonContent, "utf-8");

                        JSONObject jsonObject = new JSONObject();

                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * Js需求Native提供的请求信息，如uid、房间信息等
         */
        try {
            service.registerGlobalH5Handler("JSRequestInfo", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // Any missing room, live data or creator throws here and switches to the
                        // fallback reply below. uid and liver_uid carry the same creator id, and
                        // rid and liveid carry the same room id.
                        String uid = String.valueOf(RoomManager.ins().currentLive.creator.id);
                        String rid = RoomManager.ins().roomId;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", uid);
                        jsonObject.put("rid", rid);
                        jsonObject.put("liver_uid", uid);
                        jsonObject.put("liveid", rid);
                        String bzType = "0";
                        // bz_type is "2" when the live type is "game" and "0" otherwise, including
                        // a null type, since TextUtils.equals accepts null.
                        if (TextUtils.equals("game", RoomManager.ins().currentLive.live_type)) {
                            bzType = "2";
                        } else {
                            bzType = "0";
                        }
                        jsonObject.put("bz_type", bzType);
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        // The fallback reply holds the logged-in user's uid and rid "0", without
                        // the liver, liveid or bz_type fields. The original error is logged after
                        // it.
                        try {
                            String uid = String.valueOf(UserManager.getInstance().getUid());
                            String rid = "0";
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", uid);
                            jsonObject.put("rid", rid);
                            callback.callback(jsonObject);
                        } catch (Throwable e1) {
                            Logger.logError(e1,"");
                        }

                        Logger.logError(e,"");
                    }

                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * Toast
         */
        try {
            service.registerGlobalH5Handler("NativeShowToast", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        // A missing "msg" throws, and no toast is shown. No reply is sent either
                        // way.
                        String msg = ((JSONObject) param).getString("msg");
                        ToastUtil.show(msg);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * 统计事件
         */
        try {
            service.registerGlobalH5Handler("JSDataAnalytics", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        String clickId = ((JSONObject) param).getString("clickId");
                        // Only this one clickId is acted on. The follow event is sent only when a
                        // current live exists, with uid 0 when that live has no creator.
                        if (TextUtils.equals(clickId, "12K8")) {
                            int uid = 0;
                            if(RoomManager.ins().currentLive != null){
                                if(RoomManager.ins().currentLive.creator != null){
                                    uid = RoomManager.ins().currentLive.creator.id;
                                }
                                String rid = RoomManager.ins().roomId;
                                LegacyTrackers.sendFollowActionNew(uid, "1", rid, "h5", "liver", "game");
                            }
                        }
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * 加密URL
         */
        try {
            service.registerGlobalH5Handler("JSEncryptUrl", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        String url = ((JSONObject) param).getString("url");
                        // Only a non-empty url containing "n_e=1" is signed; any other url is
                        // echoed back unchanged. For example, "...?n_e=1&uid=5" gains
                        // "&s_sg=...&s_rc=...", while "...?uid=5" returns as is.
                        if (!StringUtils.isEmpty(url)) {
                            if (url.contains(WEB_SECRET_PARAM)) {
                                url = encryptUrl(url);
                            }
                        }

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", url);
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * 调试日志，只读取msg参数
         */
        try {
            service.registerGlobalH5Handler("JSTrace", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    // A missing "msg" is logged as an error, and no reply is sent either way.
                    try {
                        ((JSONObject) param).getString("msg");
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * 持久化统一常量
         */
        try {
            service.registerGlobalH5Handler("JSGetStoreKey", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        String key = ((JSONObject) param).getString("key");
                        // The key is looked up with null as default. org.json's put drops a null
                        // value, so an unknown key yields a reply holding only "key".
                        String string = PreferenceStore.getInstance().getString(key, null);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("key", key);
                        jsonObject.put("value", string);
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }

                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * 提供存储常量接口
         */
        try {
            service.registerGlobalH5Handler("JSNeedStoreKey", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    try {
                        String key = ((JSONObject) param).getString("key");
                        String value = ((JSONObject) param).getString("value");
                        // The value is written and apply is called before the empty reply. A
                        // missing "key" or "value" field throws before anything is stored, and
                        // then no reply is sent.
                        PreferenceStore.getInstance().putString(key, value);
                        PreferenceStore.getInstance().apply();
                        JSONObject jsonObject = new JSONObject();
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                    }

                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

        /**
         * h5传给native跳转路由
         */
        try {
            service.registerGlobalH5Handler("JSRouter", new InKeH5Service.InKeJsNativeRespCallback() {
                @Override
                public void response(Object param, InKeH5Service.InKeJsResponseCallback callback) {
                    // The reply object is created before the try so the catch can still answer
                    // with result false. The page gets a reply whether AppRouter.route returns or
                    // throws.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String url = ((JSONObject) param).getString("JSRouterUrl");
                        boolean result = AppRouter.route(url);
                        jsonObject.put("result", result);
                        callback.callback(jsonObject);
                    } catch (Throwable e) {
                        Logger.logError(e,"");
                        try {
                            jsonObject.put("result", false);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callback.callback(jsonObject);
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logError(e,"");
        }

    }

    /**
     * 发送消息给js
     */
    public static void sendNativeSocketMsg(Object paramObj) {
        // Pushes the payload to JavaScript under "NativeSocketMsg". The page's answer, when not
        // null, is only written to the log.
        InKeJsApiManager.getInstance().sendMessageToJs("NativeSocketMsg", paramObj, new InKeH5Service.InKeNativeJsRespCallback() {
            @Override
            public void response(Object object) {
                if (object != null) {
                    Logger.log(object.toString());
                }
            }
        });
    }

    /**
     * 发送消息转盘旋转
     */
    public static void turnTableRotation(Object paramObj) {
        // Same flow as sendNativeSocketMsg, under the name "NativeTurntableRotation".
        InKeJsApiManager.getInstance().sendMessageToJs("NativeTurntableRotation", paramObj, new InKeH5Service.InKeNativeJsRespCallback() {
            @Override
            public void response(Object object) {
                if (object != null) {
                    Logger.log(object.toString());
                }
            }
        });
    }

    /**
     * 组装签名后的url
     *
     * @param url 原始url
     * @return 带签名参数的url
     */
    private static String encryptUrl(String url) {

        //生成随机数
        String strRand = "";
        // Builds a 20-character string of random decimal digits. Each step truncates Math.random()
        // times 10 to a digit from 0 to 9, so 0.73 gives 7.
        for (int i = 0; i < 20; i++) {
            strRand = strRand + (int) (Math.random() * 10);
        }

        String key = "YOUR_URL_SIGN_KEY";
        // Each query parameter is read on its own. A missing one is null and enters the hashed
        // string as the text "null".
        String sid = Uri.parse(url).getQueryParameter("sid");
        String uid = Uri.parse(url).getQueryParameter("uid");
        String devi = Uri.parse(url).getQueryParameter("devi");
        String s_rc = strRand;

        //对key取哈希
        key = HashUtil.encode(key);
        //把key、sid、uid、devi和随机数拼接起来，再取哈希
        String s_sg = HashUtil.encode(key + sid + uid + devi + s_rc);

        // s_sg is the HashUtil.encode hash of the hashed key, sid, uid, devi and the random digits
        // in that order, and s_rc carries those same digits. Both are added with a leading "&" to
        // the end of the url.
        url = url + "&s_sg=" + s_sg + "&s_rc=" + s_rc;

        return url;
    }
}
