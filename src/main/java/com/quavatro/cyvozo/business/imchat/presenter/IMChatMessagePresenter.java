/*
 * Drives the IM chat message screen: it turns view events and lifecycle calls into requests on the
 * chat model and network helpers, and pushes the results back to a list view held through a weak
 * reference. Most requests are Rx subscriptions kept in one composite so they can be cleared or
 * cancelled together, while the gift wall request is held on its own. Outgoing messages report
 * through SendCallback, SendResultCallback and SendAgainCallback. The pending sequence id list
 * links sending to loading: SelfMessageFilter uses it to drop server copies of own messages
 * already shown at send time.
 */
package com.quavatro.cyvozo.business.imchat.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galleza.android.network.ApiDataResult;
import com.galleza.common.network.domain.DomainManager;
import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.entity.IChatMessage;
import com.cyvozo.gift.giftwall.delegate.model.GiftListModel;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftListManager;
import com.cyvozo.gift.giftwall.delegate.model.manager.GiftListRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.IMChatContract;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatIntimateInvitationDialog;
import com.quavatro.cyvozo.business.imchat.entity.ChatUser;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageButtonsContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageEntity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageGiftRemindContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatSendResult;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.manager.ImUserCache;
import com.quavatro.cyvozo.business.imchat.manager.IntimateStyleManager;
import com.quavatro.cyvozo.business.imchat.model.IMChatMessageModel;
import com.quavatro.cyvozo.business.imchat.model.IntimateStyleConfigModel;
import com.quavatro.cyvozo.business.imchat.repo.IntimateStyleRepository;
import com.quavatro.cyvozo.business.imchat.ui.message.UiMessage;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMScanImageDialog;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackManager;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackUser;
import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zmxy.auth.sdk.helper.impl.ZmxyAuthHelper;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class IMChatMessagePresenter implements IMChatContract.IMChatView {

    /**
     * Weak so the presenter never keeps the view alive; getView turns an unset or collected view
     * into null, and the callbacks check for that before touching the view.
     */
    private WeakReference<IMChatContract.IMChatMessageListView> viewRef;
    /**
     * Single model instance that every data request goes through.
     */
    private IMChatContract.IMChatPresenter chatModel = new IMChatMessageModel();
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept out of the composite, which refreshView clears right after showUserPair starts it.
     */
    private Subscription giftWallSubscription;
    /**
     * Becomes true once onPause has seen the user send at least two messages, so the gift-remind
     * check runs until the threshold is reached and never after.
     */
    private Boolean giftRemindSent = false;
    /**
     * Sequence ids of own messages already shown locally. SendCallback adds an id when the read
     * count is 0 and removes it when the count is 1. Being a list, the same id can be held more
     * than once.
     */
    private List<Long> pendingSeqIds = new ArrayList<>();

    @Override
    public void showUserPair(UserModel myModel, UserModel otherModel) {
        // Binds the local user and follows the peer before the gift wall request starts.
        chatModel.bindUser(myModel);
        chatModel.followUser(otherModel);
        loadGiftWall();
    }

    @Override
    public void scrollToPosition(int sendId) {
        // Fetches user info for the given id. On success, onUserInfo unbinds and rebinds that user
        // in the model and then updates the view; on failure nothing happens.
        Subscription subscription = UserInfoCtrl.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                onUserInfo((HttpResponse<UserResultModel>) baseResponse);
            }

            @Override
            public void onFail(int i, String s) {
            }

            public void onUserInfo(HttpResponse<UserResultModel> uerInfo) {
                if (uerInfo != null && uerInfo.getResult() != null) {
                    if (uerInfo.getResult().user != null) {
                        UserModel userModel = uerInfo.getResult().user;
                        chatModel.unfollowUser(userModel);
                        chatModel.bindUser(userModel);
                        UserModel me = ImUserCache.getCachedUser();
                        IMChatContract.IMChatMessageListView view = IMChatMessagePresenter.this.getView();
                        // The peer view is only refreshed when the portrait or head frame differs
                        // from the cached user. setUser is called whenever the view is present.
                        if (view != null) {
                            if (!TextUtils.equals(userModel.getPortrait(), me.getPortrait())
                                    || !TextUtils.equals(userModel.head_frame_url, me.head_frame_url)) {
                                view.setPeer(userModel);
                            }
                            view.setUser(userModel);
                        }
                    }
                }
            }
        }, sendId).subscribe(new DefaultSubscriber<HttpResponse<UserResultModel>>("IMChatMessagePresenter getUserInfo"));
        subscriptions.add(subscription);
    }

    @Override
    public void updateMessage(UiMessageEntity entity, int position) {
        // A null or empty button list is logged and ignored, so handleAction never sees a missing
        // action.
        if (entity.getButtons() == null || entity.getButtons().isEmpty()) {
            AppLogger.d("IMChatMessagePresenter, 处理点击信息失败：buttons 为空");
            return;
        }

        // Valid positions are 0 to size - 1. With three buttons, position 2 runs the last action,
        // while 3 or -1 is only logged.
        if (position >= 0 && position <= entity.getButtons().size() - 1) {
            IMChatMessageButtonsContent.MessageAction action = entity.getButtons().get(position);
            handleAction(action.type, action.url);
        } else {
            AppLogger.d("IMChatMessagePresenter, 处理点击信息失败：下标越界");
        }
    }

    @Override
    public void showUserDialog(Context context, UiMessageEntity entity, ChatUser user) {
        IMChatIntimateInvitationDialog.Companion.show(context, entity.getIntimateContent(), user);
    }

    @Override
    public void checkPermission(int userId, Action1<Boolean> callback) {
        // Asks the blacklist service for the user's state and maps the response to a Boolean
        // before handing it to the callback.
        Subscription subscription = BlackManager.getInstance().getBlackState(String.valueOf(userId), new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                onBlackStateResult((HttpResponse<RootBlackStateModel>) baseResponse);
            }

            @Override
            public void onFail(int i, String s) {
            }

            public void onBlackStateResult(HttpResponse<RootBlackStateModel> black) {
            }
        })
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return isBlacklisted((HttpResponse<RootBlackStateModel>) o);
                    }

                    public Boolean isBlacklisted(HttpResponse<RootBlackStateModel> black) {

                        // A null response counts as not blacklisted, so the callback receives
                        // false.
                        if (black == null) {
                            return false;
                        }

                        RootBlackStateModel model = black.getResult();
                        if (model != null && !CollectionUtils.isEmpty(model.getUser())) {
                            ArrayList<BlackUser> list = (ArrayList<BlackUser>) model.getUser();
                            // Only the first user entry is read, and the expression reduces to its
                            // state being "blacklist" or "mutual". For example, "mutual" gives
                            // true, while "defriend" and "normal" give false.
                            return list.get(0).state.equals("blacklist") ||
                                    (!list.get(0).state.equals("defriend") &&
                                            !list.get(0).state.equals("normal") &&
                                            list.get(0).state.equals("mutual"));

                        } else {
                            return false;
                        }
                    }
                })
                .doOnNext(callback)
                .subscribe(new DefaultSubscriber<Boolean>("IMChatMessagePresenter getStateBlackList"));
        subscriptions.add(subscription);
    }

    @Override
    public void removeMessage(int message) {
        // Loads the intimate style config for the given id. The returned disposable is wrapped
        // with Subscriptions.create so that clearing or unsubscribing the composite calls its
        // dispose.
        subscriptions.add(Subscriptions.create(IntimateStyleRepository.INSTANCE.getIntimateStyleConfig(message)
                .subscribe(apiDataResult -> onIntimateConfigLoaded(apiDataResult),
                        throwable -> onIntimateConfigError(throwable))::dispose));
    }

    private void onIntimateConfigLoaded(ApiDataResult<IntimateStyleConfigModel> apiDataResult) throws Exception {
        // Stores the loaded config globally and then scrolls the view to the bottom if it is still
        // present.
        IntimateStyleManager.INSTANCE.setConfig(apiDataResult.getData());

        IMChatContract.IMChatMessageListView view = getView();
        if (null != view) {
            view.onScrollToBottom();
        }
    }

    private static void onIntimateConfigError(Throwable throwable) throws Exception {
        // On error the config is set to null, so an earlier config does not outlive a failed load.
        IntimateStyleManager.INSTANCE.setConfig(null);
        AppLogger.d("IMChatMessagePresenter  exception:" + throwable);
    }

    private void loadGiftWall() {

        // Requests the chat gift wall for the current uid. The filter passes only non-null lists
        // with at least one gift, so the view is never handed an empty gift list.
        giftWallSubscription = GiftListManager.getInstance().loadGiftList(new GiftListRequest("", UserManager.getInstance().getUid(), "gift_wall_chat"))
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return hasGifts((GiftListModel) o);
                    }

                    public Boolean hasGifts(GiftListModel giftListModel) {
                        return giftListModel != null
                                && giftListModel.gifts != null
                                && giftListModel.gifts.size() > 0;
                    }
                }).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                applyGifts((GiftListModel) o);
            }

            public void applyGifts(GiftListModel listModel) {
                // Reads viewRef without the null check that getView does, so setListView must have
                // been called before a gift list arrives.
                IMChatContract.IMChatMessageListView view = viewRef.get();
                if (view != null) {
                    view.setGiftListModels(listModel.gifts);
                }
            }
        }).subscribe(new DefaultSubscriber<GiftListModel>("ChatListView initGiftInfo()"));

    }

    @Override
    public void setListView(IMChatContract.IMChatMessageListView listView) {
        // Replaces the reference, so a view set earlier stops receiving results.
        viewRef = new WeakReference<>(listView);
    }

    @Override
    public void refreshView() {

        // Cancels every request still in flight before starting a fresh load. clear, unlike
        // unsubscribe, leaves the composite usable for the additions below.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }

        // Only errors of this request are observed; its value is discarded by DefaultSubscriber.
        Subscription chatRecordSubscription = chatModel.requestChatRecord(chatModel.getMessageCount(), 1).subscribe(new DefaultSubscriber<>("contactUnreadClean error"));
        subscriptions.add(chatRecordSubscription);

        // FirstMessagesCallback puts the loaded list on the view. The same list is then moved to
        // the computation scheduler so that saveMessagesToDb runs off the observing thread.
        Subscription firstMessagesSubscription = chatModel.loadMessagesByType(chatModel.getMessageCount(), new FirstMessagesCallback()).observeOn(rx.schedulers.Schedulers.computation()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                saveFirstMessages((List<IChatMessage>) o);
            }

            public void saveFirstMessages(List<IChatMessage> iChatMessages) {
                Log.e("gao", "getFirstMessages: update net message to db");
                // A null or empty result skips saving.
                if (CollectionUtils.isEmpty(iChatMessages)) {
                    return;
                }

                saveMessagesToDb(iChatMessages);
            }
        }).subscribe(new DefaultSubscriber<List<IChatMessage>>("getFirstMessages error"));
        subscriptions.add(firstMessagesSubscription);

    }

    /**
     * Collects messages of type 1, 2 or 4 whose delete flag is not 1 and whose id is null or not
     * positive, resets their id to 0 and passes the batch to the model's deleteMessages. For
     * example, a type 2 message with a null id is included with id 0, one with id 17 is skipped,
     * and a type 3 message is skipped.
     */
    private void saveMessagesToDb(List<IChatMessage> iChatMessages) {

        List<IChatMessage> toDeleteMessages = new ArrayList<>();

        for (IChatMessage chatMessage : iChatMessages) {
            if (chatMessage.getType() == 1 ||
                    chatMessage.getType() == 2 ||
                    chatMessage.getType() == 4) {
                if (chatMessage.getDelete_flag() != 1) {
                    if (chatMessage.getId() != null && chatMessage.getId() > 0) {
                        // 已经存入数据库的，跳过
                    } else {
                        chatMessage.setId(0L);
                        toDeleteMessages.add(chatMessage);
                    }
                }
            }
        }

        Log.e("gao", "flushToDB: size = " + toDeleteMessages.size());

        // Returns early, so deleteMessages is never called with an empty list.
        if (CollectionUtils.isEmpty(toDeleteMessages)) {
            return;
        }

        chatModel.deleteMessages(toDeleteMessages);
    }

    private IMChatContract.IMChatMessageListView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void hideLoading() {

        // The model's current user id serves as the anchor sequence id; zero or negative means
        // there is nothing to anchor on and no request is made.
        long lastSeqId = chatModel.getCurrentUserId();
        if (lastSeqId <= 0) {
            return;
        }

        // New messages pass through SelfMessageFilter and are prepended by NewMessagesCallback.
        Subscription subscription = chatModel.loadHistoryMessages(chatModel.getMessageCount(), lastSeqId, new NewMessagesCallback(), new SelfMessageFilter()).subscribe(new DefaultSubscriber<List<IMChatMessageEntity>>("getNewMessages"));

        subscriptions.add(subscription);
    }

    @Override
    public void showLoading() {

        // Older messages are appended through MessageHistoryCallback and then saved on the
        // computation scheduler, the same way refreshView does.
        Subscription subscription = chatModel.loadMessages(new MessageHistoryCallback()).observeOn(rx.schedulers.Schedulers.computation()).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                saveHistoryMessages((List<IChatMessage>) o);
            }

            public void saveHistoryMessages(List<IChatMessage> iChatMessages) {
                Log.e("gao", "getMessageHistory: update net message to db");
                if (CollectionUtils.isEmpty(iChatMessages)) {
                    return;
                }

                saveMessagesToDb(iChatMessages);
            }
        }).subscribe(new DefaultSubscriber<List<IChatMessage>>("getMessageHistory"));

        subscriptions.add(subscription);
    }

    @Override
    public void appendContent(IMChatContent content, int type) {
        // The current time in milliseconds serves as the local sequence id that ties the send and
        // result callbacks to this message.
        long seqId = System.currentTimeMillis();
        Subscription subscription = chatModel.sendMessage(content, type, chatModel.getMessageCount(), seqId, new SendCallback(seqId, seqId > 0), new SendResultCallback(seqId)).subscribe(new DefaultSubscriber<>("sendMessage"));
        subscriptions.add(subscription);
    }

    public void resendMessage(UiMessageEntity iMessageEntity) {
        // Throws NumberFormatException if the UI id is not a decimal number.
        long seqId = Long.parseLong(iMessageEntity.getMsgUiId());
        long lastMsgSeqId = iMessageEntity.getMsgUiSeqId();

        // The local variable points to the same model as the field.
        IMChatContract.IMChatPresenter chatModel = this.chatModel;
        int maxMessageCount = this.chatModel.getMessageCount();

        // The update flag makes the view insert the message rather than add it. All three
        // callbacks are keyed by the message's sequence id, not by the parsed UI id.
        SendCallback sendCallback = new SendCallback(lastMsgSeqId,lastMsgSeqId>0,true);

        Subscription subscription = chatModel.resendMessage(maxMessageCount, seqId, lastMsgSeqId, sendCallback, new SendResultCallback(lastMsgSeqId), new SendAgainCallback(lastMsgSeqId))
                .subscribe(new DefaultSubscriber<IChatMessage>("sendMessageAgain"));
        subscriptions.add(subscription);
    }

    @Override
    public void showMessageDetail(Context context, UiMessageEntity entity) {
        // Two-button confirm dialog: the left button only dismisses, the right one dismisses and
        // then resends the entity.
        InkeDialogTwoButton twoButton = new InkeDialogTwoButton(context);
        twoButton.hideTitle();
        twoButton.setContent(ResourceUtils.getString(R.string.chat_send_message_again));
        // 设置 重新发送。 取消
        twoButton.setOnBtnClickListener(new InkeDialogTwoButton.DialogButtonListener() {
            @Override
            public void onLeftClick(InkeDialogTwoButton baseDialog) {
                baseDialog.dismiss();
            }

            @Override
            public void onRightClick(InkeDialogTwoButton baseDialog) {
                baseDialog.dismiss();
                resendMessage(entity);
            }
        });
        twoButton.show();
    }

    @Override
    public void showMessageMenu(final Context context, View v, final UiMessageEntity entity, List<UiMessageEntity> imageMsgs) {

        // Nothing happens when there are no image messages to browse.
        if (imageMsgs != null && imageMsgs.size() != 0) {

            final IMScanImageDialog scanImageDialog = new IMScanImageDialog(context, imageMsgs, entity);
            // The tapped view's size and window position are passed as the dialog's origin bounds.
            int width = v.getWidth();
            int height = v.getHeight();
            final int[] outLocation = new int[2];
            v.getLocationInWindow(outLocation);
            scanImageDialog.setOriginBounds(width, height, outLocation);
            scanImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 重新设置 图片
                    if (v instanceof SimpleDraweeView && ((SimpleDraweeView) v).getController() == null) {
                        IMChatMessageImageContent message = JsonParser.fromJson(entity.getImageContent(), IMChatMessageImageContent.class);
                        if (message != null) {
                            File file = IMScanImageDialog.getImageFile(message.url);
                            if (file != null) {
                                ((SimpleDraweeView) v).setImageURI(Uri.fromFile(file));
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Counts the shown messages whose sender id equals the current uid as text. Exactly 2
        // sends a gift-remind message of type 99 with no result callback. For example, 1 sends
        // nothing and rechecks on the next pause, 2 sends and sets the flag, and 3 only sets the
        // flag.
        if (getView() != null && !giftRemindSent) {
            int sendCount = 0;
            for (UiMessageEntity entity : getView().getMessages()) {
                if (entity.getMsgUiUser().getId().equals("" + (UserManager.getInstance().getUid()))) {
                    sendCount++;
                }
            }
            if (sendCount == 2) {
                IMChatContent content = new IMChatContent();
                content.giftRemind_content = new IMChatMessageGiftRemindContent();
                content.giftRemind_content.content = "送礼提醒";
                long seqId = System.currentTimeMillis();
                Subscription subscription = chatModel.sendMessage(content, 99, chatModel.getMessageCount(), seqId, new SendCallback(seqId, seqId > 0), null)
                        .subscribe(new DefaultSubscriber<>("sendMessage"));

                subscriptions.add(subscription);
            }

            if (sendCount >= 2) {
                giftRemindSent = true;
            }
        }
    }

    @Override
    public void setAdapter(UiMessage data) {
        // Acts only on messages with a UI id. block is true unless the status is 5.
        if (data.getMsgUiId() != null) {
            boolean block = data.getMsgUiStatus() != 5;
            Subscription subscription;
            // A report request is sent when both sender and receiver uids are known; otherwise a
            // block request is sent.
            if (data.getSenderUid() != null && data.getReceiverUid() != null) {
                subscription = chatModel.requestReportUser(data.getMsgUiSeqId(), data.getMsgUiId(), block, data.getSenderUid(), data.getReceiverUid()).subscribe(new DefaultSubscriber<>("delete Message "));
            } else {
                subscription = chatModel.requestBlockUser(data.getMsgUiSeqId(), data.getMsgUiId(), block).subscribe(new DefaultSubscriber<>("delete Message "));
            }
            subscriptions.add(subscription);
            // The message leaves the view at once, without waiting for the request's result.
            if (getView() != null) {
                getView().deleteMessage(data);
            }
        }
    }


    @Override
    public void showToast(final String string, long lastMsgId) {
        // Forwards the text and last message id to the model's status update, using the current
        // message count.
        chatModel.updateMessageStatus(chatModel.getMessageCount(), string, lastMsgId);
    }

    @Override
    public void onResume() {
        // Tears down every request and releases the shared chat data manager. In RxJava 1, once a
        // composite is unsubscribed, any subscription added to it later is unsubscribed at once.
        subscriptions.unsubscribe();
        subscriptions.clear();
        if (giftWallSubscription != null) {
            giftWallSubscription.unsubscribe();
        }
        ChatDataManager.getInstance().release();
    }


    @Override
    public UiMessageEntity toUiMessage(IChatMessage message, long seqId) {
        // Delegates the conversion to the model.
        return chatModel.toUiMessage(message, seqId);
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Lets other code tie its requests to this presenter's composite so they are cancelled
        // with the rest.
        subscriptions.add(subscription);
    }

    private void addPendingSeqId(long seqId) {
        pendingSeqIds.add(seqId);
    }

    private void removePendingSeqId(long seqId) {
        // Long.valueOf makes Java pick remove(Object) rather than remove(int index); only the
        // first matching entry is removed.
        pendingSeqIds.remove(Long.valueOf(seqId));
    }

    private boolean isPendingSeqId(long seqId) {
        // The long is autoboxed to Long, so contains compares by value.
        return pendingSeqIds.contains(seqId);
    }

    /**
     * Prepends newer messages. Exceptions thrown by the view are logged and reported to
     * CrashReport instead of reaching the Rx chain.
     */
    private class NewMessagesCallback implements Action1 {

        @Override
        public void call(Object o) {
            onNewMessages((List<IChatMessage>) o);
        }

        public void onNewMessages(List<IChatMessage> result) {
            if (getView() != null) {
                try {
                    getView().prependMessages(result);
                } catch (Exception ex) {
                    AppLogger.d(android.util.Log.getStackTraceString(ex));
                    CrashReport.postCatchedException(new RuntimeException("imchat:NewMessages", ex));
                }
            }
        }
    }

    private class SelfMessageFilter implements Func1 {
        @Override
        public Object call(Object o) {
            return filterSelfMessages((List<IMChatMessageEntity>) o);
        }

        /**
         * Drops messages that the user sent and that are still pending. Returns null instead of an
         * empty list. For example, with 100 pending, [own 100, other 101] gives [101], and [own
         * 100] gives null.
         */
        public List<IMChatMessageEntity> filterSelfMessages(List<IMChatMessageEntity> result) {
            List<IMChatMessageEntity> list = new ArrayList();
            for (IMChatMessageEntity msg : result) {
                if (msg.getIs_sender() && isPendingSeqId(msg.getSeq_id())) {
                    // Ignore messages already showed at sending time
                } else {
                    list.add(msg);
                }
            }
            return list.size() > 0 ? list : null;
        }
    }

    private class FirstMessagesCallback implements Action1 {

        @Override
        public void call(Object o) {
            onFirstMessages((List<IChatMessage>) o);
        }

        /**
         * Replaces the view's list with the first page. Null results are ignored, and view
         * exceptions are logged and reported.
         */
        public void onFirstMessages(List<IChatMessage> result) {
            if (getView() != null) {
                if (result != null) {
                    try {
                        getView().setMessages(result);
                    } catch (Exception ex) {
                        AppLogger.d(android.util.Log.getStackTraceString(ex));
                        CrashReport.postCatchedException(new RuntimeException("imchat:FirstMessages", ex));
                    }
                }
            }
        }
    }

    private class MessageHistoryCallback implements Action1 {

        @Override
        public void call(Object o) {
            onHistoryMessages((List<IChatMessage>) o);
        }

        /**
         * Appends older messages to the view with the same null and exception handling as the
         * first-page callback.
         */
        public void onHistoryMessages(List<IChatMessage> result) {
            if (getView() != null) {
                if (result != null) {
                    try {
                        getView().appendMessages(result);
                    } catch (Exception ex) {
                        AppLogger.d(android.util.Log.getStackTraceString(ex));
                        CrashReport.postCatchedException(new RuntimeException("imchat:MessageHistory", ex));
                    }
                }
            }
        }
    }

    /**
     * Created per send. isUpdate is true only on the resend path and chooses insertMessage over
     * addMessage.
     */
    private class SendCallback implements ChatDataManager.SendStateListener {

        long seqId;

        private boolean isUpdate = false;
        private boolean refresh;

        SendCallback(long seqId, boolean queryPage) {
            this.seqId = seqId;
        }

        SendCallback(long seqId, boolean queryPage, boolean update) {
            this.seqId = seqId;
            this.isUpdate = update;
        }


        @Override
        public void onSendState(IChatMessage msg, int readCount) {
            if (getView() != null) {
                if (isUpdate) {
                    getView().insertMessage(msg, refresh, seqId);
                } else {
                    getView().addMessage(msg, refresh, seqId);
                }
                // A read count of 0 marks the id as pending and 1 clears it; other counts leave
                // the list unchanged. None of this happens while no view is present.
                if (readCount == 0) {
                    addPendingSeqId(seqId);
                } else if (readCount == 1) {
                    removePendingSeqId(seqId);
                }
            }
        }
    }

    private class SendResultCallback implements IMChatContract.SendResultCallback {

        long seqId;

        SendResultCallback(long seqId) {
            this.seqId = seqId;
        }

        @Override
        public void onSendResult(IChatMessage msg, IMChatSendResult sendResult, int errCode, String tip) {
            if (getView() != null) {
                // The view's refresh flag is true only when a send result exists and its refresh
                // field is 1.
                getView().addMessageWithTip(msg, sendResult != null && sendResult.refresh == 1, errCode, tip, seqId);
            }
        }
    }

    private class SendAgainCallback implements ChatDataManager.ResendListener {

        private long seqId;

        SendAgainCallback(long seqId) {
            this.seqId = seqId;
        }

        @Override
        public void onResend(IChatMessage msg) {
            // Emits the sequence id with subscribeOn on the main thread, so setLastReadId runs on
            // the UI thread. This subscription is not added to the composite.
            rx.Observable.just(Long.valueOf(seqId)).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onSeqIdReady((Long) o);
                }

                public void onSeqIdReady(Long id) {
                    IMChatContract.IMChatMessageListView view = getView();
                    if (view != null) {
                        view.setLastReadId(id.longValue());
                    }
                }
            });
        }
    }

    /**
     * Supports two action types, "http" and "router"; any other type is only logged.
     */
    private void handleAction(String action, String url) {

        AppLogger.i("IMChatMessagePresenter, handle action: " + action + ", url: " + url);

        if (TextUtils.equals(action, "http")) {

            // The request host comes from the domain key "App". An empty host or an empty URL
            // shows a toast and sends nothing.
            String targetHost = DomainManager.getInstance().getDomainForKey("App");
            if (TextUtils.isEmpty(targetHost)) {
                AppLogger.d("IMChatMessagePresenter, app对应的host为空");
                ToastDispatcher.show("App域名为空，稍后再试");
                return;
            }

            if (TextUtils.isEmpty(url)) {
                AppLogger.d("IMChatMessagePresenter, url 为空，无法操作");
                ToastDispatcher.show("请求链接异常，请联系客服");
                return;
            }

            String finalUrl;
            // Exactly one slash joins host and path. For host H, "pay/confirm" and "/pay/confirm"
            // both become "H/pay/confirm".
            if (!url.startsWith("/")) {
                finalUrl = targetHost + "/" + url;
            } else {
                finalUrl = targetHost + url;
            }

            // Sends the request with an empty parameter map; the outcome is only logged or
            // toasted.
            subscriptions.add(HttpClient.getInstance(ResourceUtils.getAppContext()).request(finalUrl, new HashMap<>(), new HttpResponse(BaseModel.class))
                    .subscribe(httpResponse -> onActionResult(url, httpResponse), throwable -> onActionError(throwable)));
            return;
        }

        if (TextUtils.equals(action, "router")) {
            // Opens the URL through ZmxyAuthHelper on the top activity.
            ZmxyAuthHelper.open(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), url, "");
            return;
        }

        AppLogger.d("IMChatMessagePresenter, 不支持的action类型：" + action);
    }

    private static void onActionResult(String url, HttpResponse response) {
        // A failed response shows its error message to the user, while success is only logged.
        if (response.isSuccess) {
            AppLogger.d("IMChatMessagePresenter, action 处理成功：" + url);
        } else {
            AppLogger.d("IMChatMessagePresenter, action 处理失败：" + url + ", err : " + response.errorMsg);
            ToastDispatcher.show(response.errorMsg);
        }
    }

    private static void onActionError(Throwable throwable) {
        // Transport errors are only logged, with no toast.
        AppLogger.d("IMChatMessagePresenter, action 处理失败：" + throwable.getMessage());
    }
}
