package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.business.imchat.entity.GiftSendModel;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageResult;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.http.ApiResponse;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * The private chat's requests: sending a message or a gift, the pages of a conversation, marking it
 * read, reporting a message and a played voice message.
 */
public final class IMChatNetManager {

    private IMChatNetManager() {
    }

    /** Sends a message body (JSON) of this type to the peer; seqId is the sender's local number for it. */
    public static Observable<ApiResponse<IMChatSendResult>> sendMessage(String content, String nick, int type, int peerId, long seqId) {
        SendParam param = new SendParam();
        param.content = content;
        param.nick = nick;
        param.type = type;
        param.peer_id = peerId;
        param.seq_id = seqId;
        return HttpWorkerWrapper.post(param, new ApiResponse<>(IMChatSendResult.class), null, (byte) 0);
    }

    /** Sends the gift of the body's gift_content to the peer. */
    public static Observable<HttpResponse<GiftSendModel>> sendGift(IMChatContent content, int peerId, HttpCallback<HttpResponse<GiftSendModel>> callback) {
        GiftParam param = new GiftParam();
        param.content = JsonParser.toJson(content);
        param.peer_id = peerId;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(GiftSendModel.class), callback, (byte) 0);
    }

    /** The page of the conversation older than msgid (0: the newest page). */
    public static Observable<HttpResponse<IMChatMessageResult>> syncMessages(int peerId, long msgid, String syncParam, int chatType) {
        PageParam param = new PageParam();
        param.peer_id = peerId;
        param.msgid = msgid;
        param.sync_param = syncParam;
        param.chat_type = chatType;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(IMChatMessageResult.class), null, (byte) 0);
    }

    /** The newest page of the conversation. */
    public static Observable<HttpResponse<IMChatMessageResult>> loadMessages(long peerId, int chatType) {
        return syncMessages((int) peerId, 0L, null, chatType);
    }

    /** The messages of the conversation newer than versionId. */
    public static Observable<HttpResponse<IMChatMessageResult>> loadHistoryMessages(int peerId, long versionId, int chatType) {
        NewParam param = new NewParam();
        param.peer_id = peerId;
        param.version_id = versionId;
        param.chat_type = chatType;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(IMChatMessageResult.class), null, (byte) 0);
    }

    /** Marks every message of the conversation read. */
    public static Observable<HttpResponse<BaseModel>> requestChatRecord(int peerId, int read) {
        ReadParam param = new ReadParam();
        param.peer_id = peerId;
        param.read = read;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0);
    }

    /** Reports a message (reportType 0 with chatType 0: the sender is blocked). */
    public static Observable<HttpResponse<BaseModel>> reportMessage(long msgid, long chatType, long reportType) {
        ReportParam param = new ReportParam();
        param.msgid = msgid;
        param.chat_type = chatType;
        param.report_type = reportType;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0);
    }

    /** Tells the server that uid played the voice message msgid of peerId. */
    public static Observable<HttpResponse<BaseModel>> reportVoiceRead(long msgid, int peerId, long uid) {
        VoiceReadParam param = new VoiceReadParam();
        param.msgid = msgid;
        param.peer_id = peerId;
        param.uid = uid;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/message/send", builder = InkeDefaultURLBuilder.class)
    private static class SendParam extends ParamEntity {
        public String content;
        public String nick;
        public int type;
        public int peer_id;
        public long seq_id;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/message/gift", builder = InkeDefaultURLBuilder.class)
    private static class GiftParam extends ParamEntity {
        public String content;
        public int peer_id;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/message/list", builder = InkeDefaultURLBuilder.class)
    private static class PageParam extends ParamEntity {
        public int peer_id;
        public long msgid;
        public String sync_param;
        public int chat_type;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/message/new", builder = InkeDefaultURLBuilder.class)
    private static class NewParam extends ParamEntity {
        public int peer_id;
        public long version_id;
        public int chat_type;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/message/read", builder = InkeDefaultURLBuilder.class)
    private static class ReadParam extends ParamEntity {
        public int peer_id;
        public int read;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/message/report", builder = InkeDefaultURLBuilder.class)
    private static class ReportParam extends ParamEntity {
        public long msgid;
        public long chat_type;
        public long report_type;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/message/voice_read", builder = InkeDefaultURLBuilder.class)
    private static class VoiceReadParam extends ParamEntity {
        public long msgid;
        public int peer_id;
        public long uid;
    }
}
