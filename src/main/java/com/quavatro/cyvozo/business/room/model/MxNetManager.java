/*
 * Static helpers that build request parameter objects for the new-user endpoints, send them
 * through HttpWorkerWrapper and return RxJava Observables. fetchSwitch, fetchData, inviteUser and
 * inviteUsers subscribe on the io scheduler and map the HTTP response to a model or a Boolean;
 * joinRoom returns the raw response Observable with no scheduler and no mapping. Each invite call
 * also shows a toast on failure, using the server's error_msg when the raw body parses and carries
 * one. The constructor is public, but every method is static.
 */
package com.quavatro.cyvozo.business.room.model;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageTextContent;
import com.quavatro.cyvozo.business.room.model.entity.MxDataModel;
import com.quavatro.cyvozo.business.room.model.entity.MxRoomModel;
import com.quavatro.cyvozo.business.room.model.entity.MxSwitchModel;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MxNetManager {
    public MxNetManager() {
    }

    /**
     * Emits the parsed switch model only when the response, its body and the body's inner data are
     * all present; otherwise it emits null, which subscribers must handle.
     */
    public static Observable<MxSwitchModel> fetchSwitch() {
        return requestSwitch().subscribeOn(Schedulers.io()).map(new Func1<HttpResponse<MxSwitchModel>, MxSwitchModel>() {
            @Override
            public MxSwitchModel call(HttpResponse<MxSwitchModel> mxSwitchModelHttpResponse) {
                return handleSwitch(mxSwitchModelHttpResponse);
            }

            public MxSwitchModel handleSwitch(HttpResponse<MxSwitchModel> response) {
                return response != null && response.getData() != null && response.getData().data != null ? response.getData() : null;
            }
        });
    }

    private static Observable<HttpResponse<MxSwitchModel>> requestSwitch() {
        // MxEnterParam declares no fields, so the request carries nothing from this class.
        MxEnterParam param = new MxEnterParam();
        // The callback is null, so the result reaches the caller only through the returned
        // Observable.
        return HttpWorkerWrapper.fetch(param, new HttpResponse<MxSwitchModel>(MxSwitchModel.class), null, (byte) 0);
    }

    /**
     * Falls back to 0 when there is no current user, and that 0 is then sent as the sex parameter.
     */
    private static int getSelfGender() {
        return UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().gender : 0;
    }



    public static Observable<MxDataModel> fetchData(String offset) {
        // Same null rule as fetchSwitch: a response without a body or without inner data maps to
        // null.
        return requestDataPage(offset).subscribeOn(Schedulers.io()).map(new Func1<HttpResponse<MxDataModel>, MxDataModel>() {
            @Override
            public MxDataModel call(HttpResponse<MxDataModel> mxDataModelHttpResponse) {
                return handleData(mxDataModelHttpResponse);
            }

            public MxDataModel handleData(HttpResponse<MxDataModel> response) {
                return response != null && response.getData() != null && response.getData().data != null ? response.getData() : null;
            }
        });
    }

    private static Observable<HttpResponse<MxDataModel>> requestDataPage(String offset) {
        MxDataParam param = new MxDataParam();
        param.sex = getSelfGender();
        // The offset string is passed through unchanged from the caller.
        param.offset = offset;
        return HttpWorkerWrapper.fetch(param, new HttpResponse<MxDataModel>(MxDataModel.class), null, (byte) 0);
    }

    /**
     * Maps to true only for a non-null successful response. On failure the raw body is parsed as
     * BaseModel and its error_msg is toasted, with a fixed fallback text when error_msg is empty;
     * a null response, an empty body or a body that does not parse gives false with no toast.
     */
    public static Observable<Boolean> inviteUser(int id) {
        return requestInvite(id).subscribeOn(Schedulers.io()).map(new Func1<HttpResponse<BaseModel>, Boolean>() {
            @Override
            public Boolean call(HttpResponse<BaseModel> baseModelHttpResponse) {
                return handleInvite(baseModelHttpResponse);
            }

            public Boolean handleInvite(HttpResponse<BaseModel> response) {
                if (response != null && !response.isSuccess()) {
                    String body = response.getRawBody();
                    if (!TextUtils.isEmpty(body)) {
                        BaseModel baseModel = JsonParser.parse(body, BaseModel.class);
                        if (baseModel != null) {
                            ToastDispatcher.show(TextUtils.isEmpty(baseModel.error_msg) ? "广场信号不好，撩TA失败~" : baseModel.error_msg);
                        }
                    }
                }

                return response != null && response.isSuccess();
            }
        });
    }

    private static Observable<HttpResponse<BaseModel>> requestInvite(int peer_id) {
        MxInviteParam param = new MxInviteParam();
        param.type = 1;
        // seq_id is the send time in milliseconds from the system clock.
        param.seq_id = System.currentTimeMillis();
        param.peer_id = peer_id;
        // With no current user the nick is the empty string.
        param.nick = UserManager.getInstance().getCurrentUser() == null ? "" : UserManager.getInstance().getCurrentUser().nick;

        IMChatContent content = new IMChatContent();
        IMChatMessageTextContent textMessageDetail = new IMChatMessageTextContent();
        // The message is an empty text marked with quick_reply_type 1, the same shape that
        // requestInvites sends.
        textMessageDetail.content = "";
        textMessageDetail.quick_reply_type = 1;
        content.text_content = textMessageDetail;
        param.content = content;

        return HttpWorkerWrapper.send(param, new HttpResponse<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Sends one request for all users; userIds is forwarded unchanged as a single string in
     * peer_ids.
     */
    public static Observable<Boolean> inviteUsers(String userIds) {
        return requestInvites(userIds).subscribeOn(Schedulers.io()).map(response -> toInvitesResult(response));
    }

    private static Boolean toInvitesResult(HttpResponse<BaseModel> response) {
        // Unlike inviteUser, success also shows a fixed toast; the failure toasts and the Boolean
        // rule are otherwise the same.
        if (response != null) {
            if (!response.isSuccess()) {
                String body = response.getRawBody();
                if (!TextUtils.isEmpty(body)) {
                    BaseModel baseModel = JsonParser.parse(body, BaseModel.class);
                    if (baseModel != null) {
                        ToastDispatcher.show(TextUtils.isEmpty(baseModel.error_msg) ? "网络异常，一键搭讪不可用，建议手动私聊~" : baseModel.error_msg);
                    }
                }
            } else {
                ToastDispatcher.show("成功向所有萌新暗送了秋波~");
            }
        }
        return response != null && response.isSuccess();
    }

    private static Observable<HttpResponse<BaseModel>> requestInvites(String userIds) {
        MxInvitesParam param = new MxInvitesParam();
        param.type = 1;
        param.seq_id = System.currentTimeMillis();
        param.peer_ids = userIds;
        param.nick = UserManager.getInstance().getCurrentUser() == null ? "" : UserManager.getInstance().getCurrentUser().nick;

        IMChatContent content = new IMChatContent();
        IMChatMessageTextContent textMessageDetail = new IMChatMessageTextContent();
        textMessageDetail.content = "";
        textMessageDetail.quick_reply_type = 1;
        content.text_content = textMessageDetail;
        param.content = content;

        return HttpWorkerWrapper.send(param, new HttpResponse<>(BaseModel.class), null, (byte) 0);
    }

    /**
     * Returns the raw response, so the caller checks success and reads the MxRoomModel itself;
     * unlike the other public methods, no subscribeOn or mapping is applied.
     */
    public static Observable<HttpResponse<MxRoomModel>> joinRoom(int uid) {
        MxGotoRoomParam param = new MxGotoRoomParam();
        param.from_uid = uid;
        return HttpWorkerWrapper.fetch(param, new HttpResponse(MxRoomModel.class), null, (byte) 0);
    }

    @ApiRequest(
            url = "App_HOST/api/newuser/join",
            urlBuilder = InkeURLBuilder.class,
            sign = true
    )
    private static class MxGotoRoomParam extends ParamEntity {
        public int from_uid;

        /**
         * The private constructors mean only MxNetManager creates these parameter objects.
         */
        private MxGotoRoomParam() {
        }
    }

    @ApiRequest(
            url = "App_HOST/api/newuser/v2/msend_invite",
            urlBuilder = InkeURLBuilder.class,
            sign = true
    )
    private static class MxInvitesParam extends ParamEntity {
        /**
         * Same fields as MxInviteParam except peer_ids, one string for many users in place of a
         * single int peer_id.
         */
        public int type;
        public long seq_id;
        public String peer_ids;
        public String nick;
        public IMChatContent content;

        private MxInvitesParam() {
        }
    }

    @ApiRequest(
            url = "App_HOST/api/newuser/v2/invite",
            urlBuilder = InkeURLBuilder.class,
            sign = true
    )
    private static class MxInviteParam extends ParamEntity {
        public int type;
        public long seq_id;
        public int peer_id;
        public String nick;
        public IMChatContent content;

        private MxInviteParam() {
        }
    }

    @ApiRequest(
            url = "App_HOST/api/newuser/v2/list",
            urlBuilder = InkeURLBuilder.class,
            sign = true
    )
    private static class MxDataParam extends ParamEntity {
        /**
         * sex comes from getSelfGender and offset from the caller of fetchData.
         */
        public int sex;
        public String offset;

        private MxDataParam() {
        }
    }



    @ApiRequest(
            url = "App_HOST/api/newuser/v2/switch",
            urlBuilder = InkeURLBuilder.class,
            sign = true
    )
    private static class MxEnterParam extends ParamEntity {
        /**
         * No fields: the switch request sends nothing beyond what ParamEntity itself supplies.
         */
        private MxEnterParam() {
        }
    }
}
