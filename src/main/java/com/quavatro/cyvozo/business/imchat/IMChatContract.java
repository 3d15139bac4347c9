/*
 * Declares the contracts that link the private-chat screen together: a view, a message list view,
 * an HTTP request API, a presenter, a contact list view and a send-result callback. They contain
 * no logic apart from two default deleteMessage methods. The presenter's loaders and senders
 * return rx Observables, and IChatMessage data is converted to UiMessageEntity through
 * toUiMessage, which the view and presenter contracts declare with the same signature. Sending
 * reports back through SendResultCallback alongside the chat library's ChatDataListener.
 */
package com.quavatro.cyvozo.business.imchat;

import android.content.Context;
import android.view.View;

import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.entity.IChatContact;
import com.iksocial.chatdata.entity.IChatMessage;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.quavatro.cyvozo.business.imchat.entity.ChatUser;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.ui.message.UiMessage;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;
import rx.Subscription;

public interface IMChatContract {

    // 视图层接口
    public interface IMChatView {

        void showLoading();

        void hideLoading();

        void addSubscription(Subscription subscription);

        void showToast(String msg, long userId);

        void setListView(IMChatMessageListView chatListView);

        void setAdapter(UiMessage chatMessageAdapter);

        /**
         * Unless an implementer overrides it, deleting a message only forwards that message to
         * setAdapter.
         */
        default void deleteMessage(UiMessage message) { setAdapter(message); }

        void removeMessage(int pos);

        void updateMessage(UiMessageEntity uiMessageEntity, int pos);

        void scrollToPosition(int pos);

        void appendContent(IMChatContent imChatContent, int msgType);

        void showMessageMenu(Context context, View itemView, UiMessageEntity uiMessageEntity, List<UiMessageEntity> msgList);

        void showMessageDetail(Context context, UiMessageEntity uiMessageEntity);

        void refreshView();

        void showUserDialog(Context context, UiMessageEntity uiMessageEntity, ChatUser chatUser);

        void showUserPair(UserModel user1, UserModel user2);

        /**
         * The outcome of the check for the given type comes back through the Boolean callback
         * rather than as a return value.
         */
        void checkPermission(int type, rx.functions.Action1<Boolean> callback);

        void onPause();

        void onResume();

        /**
         * The view declares toUiMessage with the presenter's signature, so either side can convert
         * an IChatMessage for a given peer.
         */
        UiMessageEntity toUiMessage(IChatMessage chatMessage, long peerId);
    }

    // 列表接口
    public interface IMChatMessageListView {

        void setUser(UserModel user);

        void setPeer(UserModel peer);

        ArrayList<UiMessageEntity> getMessages();

        /**
         * setMessages takes raw IChatMessage lists, while getMessages returns the converted
         * UiMessageEntity items.
         */
        void setMessages(List<IChatMessage> messages);

        void setLastReadId(long lastReadId);

        void setAdapter(UiMessage adapter);

        /**
         * Uses the same default as IMChatView: it forwards to setAdapter unless overridden.
         */
        default void deleteMessage(UiMessage message) { setAdapter(message); }

        void setGiftListModels(ArrayList<GiftModel> giftModels);

        void prependMessages(List<IChatMessage> messages);

        void appendMessages(List<IChatMessage> messages);

        void addMessage(IChatMessage message, boolean scroll, long peerId);

        /**
         * Takes the same arguments as addMessage plus a tip type and tip text.
         */
        void addMessageWithTip(IChatMessage message, boolean scroll, int tipType, String tip, long peerId);

        void insertMessage(IChatMessage message, boolean scroll, long peerId);

        void onScrollToBottom();
    }

    // 数据层接口
    public interface IMChatRequestApi {

        rx.Observable<HttpResponse<BaseModel>> requestCount(int id);

        rx.Observable<HttpResponse<BaseModel>> requestFirstPage(int lastId);

        /**
         * requestFirstPage carries only a lastId, while requestPage adds an explicit pageSize. All
         * three requests return the shared HttpResponse<BaseModel> wrapper.
         */
        rx.Observable<HttpResponse<BaseModel>> requestPage(int lastId, int pageSize);
    }

    // 业务层接口
    public interface IMChatPresenter {

        /** 获取消息总数 */
        int getMessageCount();

        /** 加载消息，初始化数据 */
        rx.Observable<List<IChatMessage>> loadMessages(rx.functions.Action1<List<IChatMessage>> decorateFunc);

        /** 加载指定消息类型消息 */
        rx.Observable<List<IChatMessage>> loadMessagesByType(int msgMimeType, rx.functions.Action1<List<IChatMessage>> decorateFunc);

        /** 加载历史消息，分页加载 */
        rx.Observable<List<IChatMessage>> loadHistoryMessages(int pageSize, long lastMsgId,
                                                       rx.functions.Action1<List<IChatMessage>> decorateFunc, Func1<List<IMChatMessageEntity>,List<IMChatMessageEntity>>filterRule);

        /** 删除一组消息 */
        void deleteMessages(List<IChatMessage> messages);

        /** 发送消息 */
        rx.Observable sendMessage(IMChatContent content, int msgType, int sendType, long peerId,
                           ChatDataManager.ChatDataListener listener, IMChatContract.SendResultCallback sendCallback);

        /** 重发私信 */
        rx.Observable resendMessage(int type, long peerId,
                             long msgId, ChatDataManager.ChatDataListener callback, SendResultCallback sendCallback, ChatDataManager.ChatDataCallback result);

        /** update msg状态 */
        void updateMessageStatus(int status, String requestId, long peerId);

        /**
         * Unlike the request methods below, followUser, unfollowUser and bindUser take a UserModel
         * and return nothing.
         */
        void followUser(UserModel userModel);

        void unfollowUser(UserModel userModel);

        void bindUser(UserModel userModel);

        /** 获取当前用户 */
        long getCurrentUserId();

        /**
         * Has the same signature as IMChatView.toUiMessage and maps a library message to the UI
         * entity for the given peer.
         */
        UiMessageEntity toUiMessage(IChatMessage chatMessage, long peerId);

        //====== network/http ======//
        /** 举报 */
        rx.Observable<HttpResponse<BaseModel>> requestReportUser(long peerId, String reportUrl, boolean load, String code, String sign);

        /** 拉黑 */
        rx.Observable<HttpResponse<BaseModel>> requestBlockUser(long peerId, String reportUrl, boolean load);

        /** 获取聊天记录 */
        rx.Observable<HttpResponse<BaseModel>> requestChatRecord(int peerId, int load);
    }

    /** 联系人列表视图接口 */
    public interface  ContactListView {

        /**
         * setData takes a whole list, while addContact and removeContact change one entry each,
         * removal being by index.
         */
        void setData(List<IChatContact> contactList);

        void addContact(IChatContact iChatContact);

        void removeContact(int index);
    }

    /**
     * Because it is nested in an interface, this callback is implicitly public and static even
     * without a modifier. It receives the message, the send result, a code and an error string.
     */
    interface SendResultCallback {
        void onSendResult(IChatMessage message, IMChatSendResult sendResult, int code, String error);
    }
}
