/*
 * Hosts a one-to-one private chat screen as a custom view: it inflates the chat layout, wires the
 * input bar, emoji panel, gift panel and voice button, and acts as the list-view side of the chat
 * presenter contract. The presenter pushes raw IChatMessage batches into setMessages,
 * prependMessages, appendMessages, insertMessage and addMessage, where each is converted through
 * chatPresenter.toUiMessage, filtered by delete flag and merged into the shared adapter list.
 * Outgoing text, photos, voice clips and gifts are built as IMChatContent objects and handed back
 * to the presenter through appendContent with a numeric content type. init must run first, because
 * it reads the launch parameters, inflates the layout and creates the adapter that every later
 * callback uses. The view registers for EventBus events while attached and drops its subscriptions
 * and the shared intimate-style state when detached.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iksocial.chatdata.entity.IChatMessage;
import com.iksocial.chatdata.entity.MessageSorter;
import com.cyvozo.gift.giftwall.delegate.GiftWallController;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqContinueGiftEndParam;
import com.cyvozo.gift.giftwall.event.GiftWallEvent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.business.imchat.IMChatContract;
import com.quavatro.cyvozo.business.imchat.activity.IMChatDetailActivity;
import com.quavatro.cyvozo.business.imchat.entity.ChatEntityStore;
import com.quavatro.cyvozo.business.imchat.entity.ChatUser;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageAudioContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageImageContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageTextContent;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.imchat.event.ChatDataChangeEvent;
import com.quavatro.cyvozo.business.imchat.manager.IMChatNetManager;
import com.quavatro.cyvozo.business.imchat.manager.ImUserCache;
import com.quavatro.cyvozo.business.imchat.manager.IntimateStyleManager;
import com.quavatro.cyvozo.business.imchat.presenter.IMChatMessagePresenter;
import com.quavatro.cyvozo.business.imchat.ui.common.AvatarLoader;
import com.quavatro.cyvozo.business.imchat.ui.message.UiMessage;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatMsgOperDialog;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatMsgOperDialog.ClickItemType;
import com.quavatro.cyvozo.business.imchat.ui.dialogs.IMScanImageDialog;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageHolders;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageInputView;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessagesAdapter;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessagesListView;
import com.quavatro.cyvozo.business.imchat.ui.utils.ImageSizeUtils;
import com.quavatro.cyvozo.business.imchat.ui.utils.ImageUrlUtils;
import com.quavatro.cyvozo.business.imchat.ui.view.EmojiconView;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.MessageVoiceButton;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.VoiceListener;
import com.quavatro.cyvozo.business.imchat.util.NullCheckUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.TipPopupWindow;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.emoji.model.Emojicon;
import com.quavatro.cyvozo.common.widget.keyboard.util.KeyboardHelper;
import com.galleza.common.ui.util.KeyboardUtils;
import com.quavatro.cyvozo.common.widget.keyboard.widget.KPSwitchPanelLinearLayout;
import com.quavatro.cyvozo.common.widget.keyboard.widget.KPSwitchRootLinearLayout;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.event.BlacklistChangeEvent;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserIntimateModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackIMQuickReplyClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessTool;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayFirstRecharge;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.photoselector.album.PhotoInfo;
import com.quavatro.cyvozo.photoselector.picker.PhotoSelector;
import com.quavatro.cyvozo.tracker.Trackers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Serves four roles at once: click listener for the input-bar buttons and the follow and intimacy
 * views, gift-wall controller that receives gift sends and charge requests, list view that
 * receives message batches from the presenter, and input listener that receives submitted text.
 */
public class IMChattingView extends CyvoZoBaseView implements View.OnClickListener, GiftWallController, IMChatContract.IMChatMessageListView,
        MessageInputView.InputListener {

    /**
     * Static, so a single store is shared by every instance of this view and outlives any one chat
     * screen.
     */
    public static ChatEntityStore chatEntityStore;

    /**
     * The other participant in the chat. It is taken from ViewParam.data in init and replaced
     * whenever the presenter calls setUser; many handlers return early while it is null.
     */
    private UserModel peerUser;

    private String followFrom = "";

    /**
     * Lets onResume skip hideLoading on the very first resume and call it on every resume after
     * that.
     */
    private boolean firstResume = true;

    protected MessagesAdapter<UiMessageEntity> messageAdapter;

    private View emptyView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Transparent layer over the list; touching it schedules a keyboard hide (see the touch
     * listener set in initViews).
     */
    private View clickOverlay;

    /**
     * Pull-to-refresh does not fetch history here directly: it asks the presenter to show loading
     * and schedules the spinner to stop after 500 ms on the main thread. The scheduled task is
     * registered with the presenter so it is cancelled together with the presenter's other
     * subscriptions. appendMessages also stops the spinner when a history batch arrives.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            chatPresenter.showLoading();
            Subscription sub = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500, TimeUnit.MILLISECONDS);
            // Registering the delayed task with the presenter ties its lifetime to the presenter,
            // so a pending spinner reset can be cancelled with the rest.
            chatPresenter.addSubscription(sub);
        }
    };

    private MessagesListView messagesList;
    protected AvatarLoader messageImageLoader;
    /**
     * Own uid as a string, "0" until init reads it from UserManager. It is compared with message
     * user ids to tell outgoing from incoming messages, and "0" blocks the voice-read report.
     */
    protected String selfUid = "0";
    /**
     * Remembers, per raw image key, the first non-empty local path seen in loadAvatar, so a later
     * bind of the same key that arrives without a local path can still show the local file.
     */
    private final Map<String, String> imagePathCache = new HashMap<>();

    private KPSwitchRootLinearLayout keyboardRootLayout;
    private MessageInputView inputView;
    private KPSwitchPanelLinearLayout panelRoot;
    private EmojiconView emojiView;
    private IMGiftView giftView;

    private View followTips;
    private View intimateTips;
    private TextView intimateStateText;
    private IMChatIntimateView intimateView;
    private ImageDynamicStaticView chatBgView;

    private GlobalTitleBar titleBar;

    /**
     * isDefriended mirrors the latest blacklist state from checkPermission or a
     * BlacklistChangeEvent; needDefriendTips defers the blacklist dialog until the next onResume,
     * which clears it after showing.
     */
    private boolean isDefriended;
    private boolean needDefriendTips;
    protected com.quavatro.cyvozo.business.imchat.IMChatContract.IMChatView chatPresenter = new IMChatMessagePresenter();
    private boolean giftShowFlag = false;
    /**
     * keyboardShown follows the keyboard listener; keyboardShownBeforeGift records whether the
     * keyboard was up when the gift panel opened, so the emoji button can bring the keyboard back;
     * currentInputIcon is the drawable currently shown on the emoji button.
     */
    private boolean keyboardShown;
    private boolean keyboardShownBeforeGift;
    private int currentInputIcon;
    private String pvEnter = "";
    private String pvManner = "";
    /**
     * Public flag, true until the first onLayout that finds the background view; that pass sizes
     * the background to the list height and clears it.
     */
    public boolean pendingHeightSync = true;
    /**
     * Read from the "is_dialog" extra. It selects the dialog layout, hides the voice controls,
     * makes the title bar transparent and switches followPeer to the room-aware tracking call.
     */
    private boolean isDialogMode;
    /**
     * 0 puts the view in system-message mode: no input bar or panels, a fixed title, no right
     * button, an empty view, and avatar clicks ignored. Any other value enables input, the
     * intimacy banner and peer avatar navigation.
     */
    private int peerType = 0;
    private int skillServiceId;

    /**
     * Edge length in pixels of the online/offline dot; for example 8 dp becomes 24 px at density
     * 3. It is a field initializer, so it runs during construction with the constructor's context.
     */
    private int iconSize = DensityUtils.dip2px(getContext(), 8f);
    /**
     * Holds the intimacy request from loadIntimacy and is unsubscribed in onDetachedFromWindow.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Fallback used by loadPeerInfo when the local user object is missing. It fetches the current
     * user's profile by uid, stores it in UserManager and then runs the same three presenter calls
     * as the direct path.
     */
    private HttpCallback<HttpResponse<UserResultModel>> userInfoCallback = new HttpCallback() {
        @Override
        public void onSuccess(BaseResponse response) {
            handleUserResult((HttpResponse<UserResultModel>) response);
        }

        public void handleUserResult(HttpResponse<UserResultModel> result) {
            // Both a null response and a null result entity end the callback without touching the
            // presenter.
            if (result == null || result.getResultEntity() == null) {
                return;
            }

            UserResultModel data = result.getResultEntity();
            if (data == null) {
                return;
            }

            // Storing the user first means later UserManager.getUser calls, such as the one in the
            // intimate-incoming click handler, see the fetched profile.
            UserManager.getInstance().updateUser(data.user);
            // Without a peer the fetched user is still stored, but no pairing or refresh happens.
            if (peerUser == null) {
                return;
            }
            chatPresenter.showUserPair(peerUser, data.user);
            chatPresenter.refreshView();
            chatPresenter.removeMessage(peerUser.id);
        }

        @Override
        public void onFail(int code, String msg) {
            // Failures are only logged; the chat stays without a user pair until another path
            // supplies one.
            AppLogger.info("UserResultCallback:onFail");
        }
    };

    /**
     * Used only when no intimacy value is available. A relation of the literal string "null",
     * "befollow" or "be_followed" shows the follow prompt; any other relation hides it. A non-zero
     * dm_error or a null model leaves the prompt as it was.
     */
    private UserService.RelationCallback relationCallback = new UserService.RelationCallback() {
        @Override
        public void onSuccess(UserRelationModel relationModel) {
            if (relationModel == null || relationModel.dm_error != 0) {
                return;
            }
            // Writes the relation onto peerUser, so this callback relies on peerUser being
            // non-null; it is only started from loadIntimacy's paths, which run only when a peer
            // exists.
            peerUser.relation = relationModel.relation;
            if ("null".equals(relationModel.relation) || "befollow".equals(relationModel.relation) || "be_followed".equals(relationModel.relation)) {
                followTips.setVisibility(View.VISIBLE);
            } else {
                followTips.setVisibility(View.GONE);
            }
        }

        // Relation failures are ignored, leaving the follow prompt in its current state.
        @Override
        public void onRelationFail(int errCode, String errMsg) {
        }
    };

    public IMChattingView(Context context) {
        super(context);
    }

    public IMChattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this view with the presenter before anything else, so presenter callbacks
     * triggered by the calls below reach it. When both users are known it pairs them, refreshes
     * and calls removeMessage with the peer id at once. Otherwise it fetches the current user by
     * uid through userInfoCallback; with uid 0 it does nothing.
     */
    private void loadPeerInfo() {
        chatPresenter.setListView(this);
        if (UserManager.getInstance().getUser() != null && peerUser != null) {
            chatPresenter.showUserPair(peerUser, UserManager.getInstance().getUser());
            chatPresenter.refreshView();
            chatPresenter.removeMessage(peerUser.id);
            return;
        }

        if (UserManager.getInstance().getUid() != 0) {
            UserInfoCtrl.getUserInfo(userInfoCallback, UserManager.getInstance().getUid()).subscribe();
        }
    }

    @Override
    public void setUser(UserModel user) {
        this.peerUser = user;

        String titleTxt = ClipboardUtil.formatNick(user.nick, user.id);
        if (titleBar.getTitle() != null && !TextUtils.equals(titleBar.getTitle().getText(), titleTxt)) {
            titleBar.setTitle(titleTxt);
        }

        if (titleBar.getTitleBelow() != null) {
            if (user.isOnline) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_user_online_bg);
                if (drawable != null) {
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the dot
                    // gets explicit 0..iconSize bounds before being attached.
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    titleBar.getTitleBelow().setCompoundDrawables(drawable, null, null, null);
                }
                titleBar.getTitleBelow().setText("在线");
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_user_not_online_bg);
                if (drawable != null) {
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    titleBar.getTitleBelow().setCompoundDrawables(drawable, null, null, null);
                }
                titleBar.getTitleBelow().setText("离线");
            }
            // The subtitle is made visible only after its text and dot are set, and only when the
            // title bar has a subtitle view.
            titleBar.getTitleBelow().setVisibility(View.VISIBLE);
        }

        ImUserCache.getInstance().put(user);
    }

    @Override
    public void setPeer(UserModel user) {
        // Forwards the peer to the adapter, which is created in initMessageAdapter; calling this
        // before init would fail on a null adapter.
        messageAdapter.setPeerUser(user);
    }

    @Override
    public void setMessages(final List<IChatMessage> messages) {
        AppLogger.info("IMChattingView", "firstScreenMessages: 加载首屏幕消息结果 " + (messages != null ? messages.size() : "null"));
        if (!CollectionUtils.isEmpty(messages)) {
            List<UiMessageEntity> currentMsgs = messageAdapter.getMessageList();
            for (int i = 0; i < messages.size(); i++) {
                IChatMessage iMChatMessageEntity = messages.get(i);
                if (iMChatMessageEntity.getDelete_flag() == 1) {
                    continue;
                }
                UiMessageEntity uiMessageEntity = chatPresenter.toUiMessage(iMChatMessageEntity, iMChatMessageEntity.getSeq_id());
                if (NullCheckUtils.isInvalid(uiMessageEntity)) {
                    continue;
                }
                if (iMChatMessageEntity.getDelete_flag() == 2) {
                    uiMessageEntity.setMsgUiStatus(2);
                }
                // indexOf relies on UiMessageEntity equality, so a message re-delivered in a later
                // first-screen load overwrites its old entry instead of appearing twice.
                int index = currentMsgs.indexOf(uiMessageEntity);
                if (index < 0) {
                    currentMsgs.add(uiMessageEntity);
                } else {
                    currentMsgs.set(index, uiMessageEntity);
                }
            }
            // Orders by MsgUiId compared as strings, so ordering follows character order: "1200"
            // sorts before "130". Equal ids fall back to the seq id difference cast to int, and a
            // null on either side compares as equal.
            Collections.sort(currentMsgs, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compare((UiMessageEntity) lhs, (UiMessageEntity) rhs);
                }

                public int compare(UiMessageEntity lhs, UiMessageEntity rhs) {
                    if (lhs == null || rhs == null) {
                        return 0;
                    }

                    int rs = lhs.getMsgUiId().compareTo(rhs.getMsgUiId());
                    if (rs == 0) {
                        return (int) (lhs.getMsgUiSeqId() - rhs.getMsgUiSeqId());
                    }
                    return rs;
                }
            });
            // The list obtained from getMessageList is edited and sorted in place and then handed
            // to replaceMessages.
            messageAdapter.replaceMessages(currentMsgs, false);
            // Scrolling is delayed 100 ms so the replaced list has been laid out; the item-count
            // check avoids scrolling to position -1 on an empty list.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messagesList != null && messageAdapter.getItemCount() > 0) {
                        messagesList.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void prependMessages(final List<IChatMessage> messages) {
        AppLogger.info("IMChattingView", "newMessages: 加载消息结果 " + (messages != null ? messages.size() : "null"));
        if (!CollectionUtils.isEmpty(messages)) {
            List<UiMessageEntity> allMessages = messageAdapter.getMessageList();
            Set<String> set = new HashSet<>();
            for (UiMessageEntity uiMessageEntity : allMessages) {
                set.add(uiMessageEntity.getMsgUiId());
            }
            Collections.sort(messages, new MessageSorter());
            // Assumes the list uses a LinearLayoutManager; any other layout manager would fail
            // this cast.
            LinearLayoutManager manager = (LinearLayoutManager) messagesList.getLayoutManager();
            // True when the last visible position is greater than the item count minus 7. With 20
            // items, a last visible position of 14 gives true (14 > 13) and 13 gives false. The
            // same value is passed to addToEnd for every message in the batch.
            boolean isNewMessage = (manager.findLastVisibleItemPosition() > manager.getItemCount() - 7);
            for (int i = 0; i < messages.size(); i++) {
                IChatMessage message = messages.get(i);
                // Existing entries are matched by the message's msgid turned into a string against
                // each entry's MsgUiId.
                if (set.contains(String.valueOf(message.getMsgid()))) {
                    continue;
                }

                if (message.getDelete_flag() == 1) {
                    continue;
                }

                UiMessageEntity uiMessageEntity = chatPresenter.toUiMessage(message, message.getSeq_id());
                if (NullCheckUtils.isInvalid(uiMessageEntity)) {
                    continue;
                }
                if (message.getDelete_flag() == 2) {
                    uiMessageEntity.setMsgUiStatus(2);
                }
                messageAdapter.addToEnd(uiMessageEntity, isNewMessage);
            }
        }
    }

    @Override
    public void appendMessages(final List<IChatMessage> messages) {
        AppLogger.info("IMChattingView", "historyMessageGet: 加载消息结果 " + (messages != null ? String.valueOf(messages.size())
                : "null"));
        refreshLayout.setRefreshing(false);
        if (messages != null && messages.size() > 0) {
            List<UiMessageEntity> uiMessages = new ArrayList<>();
            List<UiMessageEntity> allMessages = messageAdapter.getMessageList();
            Set<String> set = new HashSet<>();
            for (UiMessageEntity uiMessageEntity : allMessages) {
                set.add(uiMessageEntity.getMsgUiId());
            }
            for (int i = 0; i < messages.size(); i++) {
                IChatMessage chatMessage = messages.get(i);
                if (set.contains(String.valueOf(chatMessage.getMsgid()))) {
                    continue;
                }
                if (chatMessage.getDelete_flag() == 1) {
                    continue;
                }

                UiMessageEntity uiMessageEntity = chatPresenter.toUiMessage(chatMessage, chatMessage.getSeq_id());
                if (NullCheckUtils.isInvalid(uiMessageEntity)) {
                    continue;
                }
                if (chatMessage.getDelete_flag() == 2) {
                    uiMessageEntity.setMsgUiStatus(2);
                }
                uiMessages.add(uiMessageEntity);
            }
            messageAdapter.addToStart(uiMessages, false);
        }
    }

    @Override
    public void addMessageWithTip(IChatMessage message, final boolean operationSuccess, int err_code, String err_msg, long seqId) {
        AppLogger.info("IMChattingView", "onChatMsgNetCallback: errCode=" + err_code + " err_msg=" + err_msg + " thread=" + Thread.currentThread
                ().getId());
        if (701 == err_code) {
            showNoMoneyDialog();
            return;
        } else if (-1 == err_code) {
            ToastDispatcher.show("网络连接失败，请检查网络");
            return;
        } else if (err_code != 0) {
            ToastDispatcher.show(err_msg);
        }

        if (operationSuccess) {
            if (chatPresenter != null) {
                chatPresenter.refreshView();
            }
        }
    }

    @Override
    public void insertMessage(IChatMessage message, boolean operationSuccess, long seqId) {
        if (message == null) {
            return;
        }

        UiMessageEntity uiMessageEntity = chatPresenter.toUiMessage(message, seqId);
        // updateType is derived from two facts: operation success and whether the adapter already
        // holds this seqId.
        int updateType;
        if (!operationSuccess && messageAdapter.findBySeqId(seqId) == null) {
            updateType = 0;
        } else {
            updateType = 2;
        }

        inputView.setEditHint(ResourceUtils.getString(R.string.hint_enter_a_message));
        switch (updateType) {
            case 0:
                messageAdapter.addToEnd(uiMessageEntity, true);
                break;
            case 1:
            case 2:
                messageAdapter.updateMessage(seqId, uiMessageEntity);
                chatPresenter.onPause();
                break;
            case 4:
                uiMessageEntity.setMsgUiStatus(5);
                messageAdapter.updateMessage(seqId, uiMessageEntity);
                break;
            default:
                break;
        }
    }

    @Override
    public void setLastReadId(long id) {
        messageAdapter.setLastReadId(id);
    }

    @Override
    public void addMessage(IChatMessage message, boolean operationSuccess, long seqId) {
        if (message == null) {
            return;
        }

        UiMessageEntity uiMessageEntity = chatPresenter.toUiMessage(message, seqId);
        int updateType;
        if (!operationSuccess && messageAdapter.findBySeqId(seqId) == null) {
            updateType = 0;
        } else {
            updateType = 2;
        }

        inputView.setEditHint(ResourceUtils.getString(R.string.hint_enter_a_message));
        switch (updateType) {
            case 0:
                messageAdapter.addToEnd(uiMessageEntity, true);
                break;
            case 1:
            case 2:
                messageAdapter.updateMessage(seqId, uiMessageEntity);
                chatPresenter.onPause();
                break;
            case 4:
                uiMessageEntity.setUiSeqId(5);
                messageAdapter.updateMessage(seqId, uiMessageEntity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollToBottom() {
        if (IntimateStyleManager.INSTANCE.isIntimate() && IntimateStyleManager.INSTANCE.isChatBgEnabled() && chatBgView != null) {
            chatBgView.setVisibility(View.VISIBLE);
            chatBgView.setImageUrl(IntimateStyleManager.INSTANCE.getChatBgUrl(), IntimateStyleManager.INSTANCE.isSVGABg());
        } else if (chatBgView != null) {
            chatBgView.setVisibility(View.GONE);
        }
        messageAdapter.notifyItemRangeChanged(0, messageAdapter.getItemCount(), "intimate_style_change");
    }

    @Override
    public void init() {
        super.init();
        AppLogger.debug("gao", "init: 初始化方法");
        // Image loader for message pictures. Images are capped at 175 x 233 dp and kept at least
        // 50 dp on the shorter scaled side; all three limits are converted to pixels once when the
        // loader is created.
        messageImageLoader = new AvatarLoader() {
            private final float maxImageHeight = DensityUtils.dip2px(ResourceUtils.getAppContext(), 233f);
            private final float maxImageWidth = DensityUtils.dip2px(ResourceUtils.getAppContext(), 175f);
            private final float minImageSize = DensityUtils.dip2px(ResourceUtils.getAppContext(), 50f);

            @Override
            public void loadAvatar(ImageView avatar, String raw, long userId, String localPath, String remoteUrl, int width, int height, int
                    seqId) {
                if (!(avatar instanceof SimpleDraweeView)) {
                    return;
                }
                SimpleDraweeView imageView = (SimpleDraweeView) avatar;
                resizeImageView(imageView, width, height);
                String pathToBe;

                // A non-empty localPath is cached under the raw key; an empty one falls back to a
                // cached path for that key; if neither exists pathToBe stays the empty or null
                // localPath.
                if (!TextUtils.isEmpty(localPath)) {
                    imagePathCache.put(raw, localPath);
                    pathToBe = localPath;
                } else if (imagePathCache.containsKey(raw)) {
                    pathToBe = imagePathCache.get(raw);
                } else {
                    pathToBe = localPath;
                }

                String real = remoteUrl;
                if (userId > 0 && pathToBe != null && ImageUrlUtils.isLocalPath(pathToBe)) {
                    real = pathToBe;
                }

                if (TextUtils.isEmpty(real)) {
                    return;
                }

                loadImage(imageView, real);
            }

            private void loadImage(final SimpleDraweeView imageView, final String url) {
                final String localRes;
                if (url.startsWith("http") || !new File(url).exists()) {
                    File image = IMScanImageDialog.getCachedImageFile(url);
                    if (image != null) {
                        imageView.setImageURI(Uri.fromFile(image));
                        return;
                    }
                    localRes = ImageUrlBuilder.buildUrl(url);
                } else {
                    localRes = "file://" + url;
                }

                ImageLoader.load(imageView, localRes, ImageRequest.CacheChoice.DEFAULT, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        imageView.setImageURI(Uri.parse(url));
                    }
                });
            }

            /**
             * 同比缩放大图
             */
            private void resizeImageView(SimpleDraweeView imageView, int w, int h) {
                // A zero width or height leaves the layout params untouched. Scaling uses the
                // larger of the two ratios, so both sides fit. At density 2 the limits are 350 x
                // 466 px with a 100 px minimum: a 700 x 400 image gives ratios 2.0 and 0.86, so
                // 350 x max(100, 200) = 350 x 200; a 200 x 2000 image gives 0.57 and 4.29, so
                // max(100, 46) x 466 = 100 x 466.
                if (w == 0 || h == 0) {
                    return;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Width must exceed its limit, while height triggers scaling already when it
                // equals its limit.
                if (w > maxImageWidth || h >= maxImageHeight) {//如果宽或者长超出限定范围
                    float widthCompress = w * 1.0f / maxImageWidth;//宽方向的压缩比
                    float heightCompress = h * 1.0f / maxImageHeight;
                    if (widthCompress > heightCompress) {//按照最大的压缩比进行压缩防止存在长或者宽达不到限定范围的情况
                        params.width = (int) maxImageWidth;
                        params.height = (int) Math.max(minImageSize, h / widthCompress);
                    } else {
                        params.height = (int) maxImageHeight;
                        params.width = (int) Math.max(minImageSize, w / heightCompress);
                    }
                } else {
                    // Images within both limits keep their own size and return before
                    // scheduleScroll, because only a scaled image schedules the bottom correction.
                    params.width = w;
                    params.height = h;
                    imageView.setLayoutParams(params);
                    return;
                }

                imageView.setLayoutParams(params);
                scheduleScroll();
            }

            private void scheduleScroll() {
                // Waits 500 ms so the new image size has been laid out before the bottom is
                // checked.
                postDelayed(() -> keepBottomScroll(), 500);
            }

            private void keepBottomScroll() {
                // Acts only when the last visible row is the final message, the list is idle and
                // that row's bottom passes the list bottom minus its bottom padding. With a row
                // bottom of 1300, a list bottom of 1250 and padding 50, the limit is 1200 and dy
                // is 100, which is passed to scrollToPositionWithOffset for the last item.
                LinearLayoutManager manager = (LinearLayoutManager) messagesList.getLayoutManager();//得到显示图片的RecyclerView的布局管理器
                if (manager == null) {
                    return;
                }
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();//找到最后显示的一条消息
                View lastVisibleItem = manager.findViewByPosition(lastVisibleItemPosition);
                if (lastVisibleItem == null) {
                    return;
                }
                if (lastVisibleItemPosition == messageAdapter.getItemCount() - 1) {//如果最后显示的是最后一条消息，就把整条消息内容显示出来
                    if (messagesList.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {//判断RecyclerView没有被滑动
                        if (lastVisibleItem.getBottom() > (messagesList.getBottom() - messagesList.getPaddingBottom())) {
                            int dy = lastVisibleItem.getBottom() - (messagesList.getBottom() - messagesList.getPaddingBottom());
                            manager.scrollToPositionWithOffset(messageAdapter.getItemCount() - 1, dy);
                        }
                    }
                }
            }
        };

        // Without a ViewParam the peer stays null and every flag keeps its default, which means
        // system-message mode because peerType stays 0.
        ViewParam viewParam = getViewParam();
        if (viewParam != null) {
            peerUser = (UserModel) viewParam.data;
            peerType = viewParam.peerType;
            // Bundle.getString returns null for a missing key, so followFrom, pvEnter and pvManner
            // can become null despite their empty-string initial values; followPeer compares
            // pvManner with "record".equals, which tolerates null.
            if (viewParam.extras != null) {
                boolean is_shield = viewParam.extras.getBoolean("is_shield");
                // A shielded account only gets a toast here; init continues and the chat still
                // opens.
                if (is_shield) {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.chat_send_message_freeze));
                }
                isDialogMode = viewParam.extras.getBoolean("is_dialog", false);
                followFrom = viewParam.extras.getString("follow_from");
                giftShowFlag = viewParam.extras.getBoolean("gift_show", false);
                pvEnter = viewParam.extras.getString("pv_enter");
                pvManner = viewParam.extras.getString("pv_manner");
                skillServiceId = viewParam.extras.getInt("pv_skill_service_id");
            }

            ImUserCache.getInstance().put(peerUser);
        }

        // The layout depends on isDialogMode, so this must come after the extras are read and
        // before any findViewById call.
        if (isDialogMode) {
            setContentView(R.layout.imchatting_view_dialog);
        } else {
            setContentView(R.layout.imchatting_view_layout);
        }

        // selfUid must be set before initMessageAdapter, which passes it to the adapter.
        selfUid = String.valueOf(UserManager.getInstance().getUid());
        initViews();
        // The intimacy query needs both a peer and a non-system chat; loadIntimacy dereferences
        // peerUser.id.
        if (peerUser != null && peerType != 0) {
            loadIntimacy();
        }
        giftView.setGiftWallCallBack(this);

        // Only non-system chats get input listeners, the keyboard panel switcher and emoji
        // handlers; system chats hide the input bar and the panel root instead.
        if (peerType != 0) {
            if (isDialogMode) {
                inputView.getVoiceButton().setVisibility(View.GONE);
                inputView.getVoiceParting().setVisibility(View.GONE);
            }

            inputView.setInputListener(this);
            inputView.setMoreClickListener(this);
            inputView.setMessageVoiceListener(voiceListener);

            setupKeyboard(inputView);
            setupEmojiListeners();
        } else {
            inputView.setVisibility(View.GONE);
            panelRoot.setVisibility(View.GONE);
        }

        initMessageAdapter();
        loadPeerInfo();

        // The callback's Boolean is unboxed directly; a true result records the blacklist state
        // and schedules the blacklist dialog.
        if (peerUser != null) {
            chatPresenter.checkPermission(peerUser.id, new Action1<Boolean>() {
                @Override
                public void call(Boolean defriendStatus) {
                    isDefriended = defriendStatus.booleanValue();
                    if (isDefriended) {
                        showDefriendTips();
                    }
                }
            });
        }
    }

    /**
     * Requests the intimacy value for the current uid and the peer id. Success goes to
     * applyIntimacy and an error to showIntimateError; both fall back to a relation query when no
     * value arrives, so exactly one of the intimacy banner or the follow prompt logic runs.
     */
    private void loadIntimacy() {
        subscriptions.add(UserInfoCtrl.getImpl().getIntimateValue(UserManager.getInstance().getUid(), peerUser.id).subscribe(value -> applyIntimacy(value), error ->
                showIntimateError(error)));
    }

    /**
     * With a value the intimacy banner is shown, the follow prompt is hidden, and the state text
     * and progress view are filled from text, exp and percent. A null value hides the banner and
     * asks for the follow relation instead.
     */
    private void applyIntimacy(UserIntimateModel.IntimateValue value) {
        if (value != null) {
            intimateTips.setVisibility(View.VISIBLE);
            followTips.setVisibility(View.GONE);
            intimateStateText.setSelected(true);
            intimateStateText.setText(value.text);
            intimateView.updateIntimateView(value.exp, value.percent);
        } else {
            intimateTips.setVisibility(View.GONE);
            // 无亲密度信息时改为查询关注关系
            UserInfoCtrl.getImpl().getUserRelation(relationCallback, peerUser.id);
        }
    }

    /**
     * Treats an error like a missing value: the banner is hidden and the follow relation is
     * queried so the follow prompt can still appear.
     */
    private void showIntimateError(Throwable error) {
        AppLogger.info("获取亲昵度异常: " + error.getMessage());
        intimateTips.setVisibility(View.GONE);
        // 无亲密度信息时改为查询关注关系
        UserInfoCtrl.getImpl().getUserRelation(relationCallback, peerUser.id);
    }

    private void initViews() {
        // Must run after setContentView, since every lookup reads the inflated layout.
        keyboardRootLayout = findViewById(R.id.chat_root);
        titleBar = findViewById(R.id.titlebar);

        refreshLayout = findViewById(R.id.swipe_refresh);
        messagesList = findViewById(R.id.messagesList);
        clickOverlay = findViewById(R.id.chat_click_view);
        inputView = (MessageInputView)
                findViewById(R.id.chat_input);
        panelRoot = findViewById(R.id.panel_root);
        emojiView = findViewById(R.id.emoji_view);
        giftView = findViewById(R.id.gift_view);

        followTips = findViewById(R.id.follow_tips);
        findViewById(R.id.tv_follow).setOnClickListener(this);

        intimateTips = findViewById(R.id.intimate_tips);
        intimateStateText = findViewById(R.id.tv_intimate_state);
        intimateView = findViewById(R.id.chat_intimate_view);
        intimateView.setOnClickListener(this);

        chatBgView = findViewById(R.id.chat_bg_view);

        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setSize(1);

        titleBar.setStyle(1);
        // Closes the panel and keyboard before opening the chat detail screen, so they are not
        // left open behind it; with no peer nothing opens.
        titleBar.setOnRbtnClick(new GlobalTitleBar.RightButtonClickListener() {
            @Override
            public void click() {
                KeyboardUtils.hidePanelAndKeyboard(panelRoot, inputView.getInputEditText());
                if (peerUser == null) {
                    return;
                }
                IMChatDetailActivity.Launcher.start(getContext(), peerUser);
            }
        });

        // Chat mode sets the person button and the formatted peer nick, or the default title when
        // no peer is known. System mode is the only place emptyView is looked up, so
        // updateEmptyView does nothing in chat mode.
        if (peerType != 0) {
            if (isDialogMode) {
                titleBar.getRbtn().setBackgroundResource(R.drawable.title_chat_person);
                titleBar.getContain().setBackgroundColor(Color.TRANSPARENT);
            } else {
                titleBar.getRbtn().setBackgroundResource(R.drawable.title_chat_person);
            }
            String title = ResourceUtils.getString(R.string.chat_title_default);
            if (peerUser != null) {
                title = ClipboardUtil.formatNick(peerUser.nick, peerUser.id);
            }
            titleBar.setTitle(title);
            titleBar.getTitle().setTextSize(16);
            resetTitleStyle();
        } else {
            emptyView = findViewById(R.id.list_emptyview);
            titleBar.setTitle("系统消息");
            titleBar.hideRightButton();
        }


        // On touch-down the keyboard is hidden after 50 ms. Returning false leaves the event
        // unconsumed, so the views below the overlay still receive the touch.
        clickOverlay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickOverlay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardHelper.hideKeyboard(inputView.getInputEditText(), getContext());
                        }
                    }, 50);
                }
                return false;
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingHeightSync && chatBgView != null) {
            pendingHeightSync = false;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chatBgView.getLayoutParams();
            params.height = messagesList.getHeight();
        }
    }

    private void setupEmojiListeners() {
        // Backspace and emoji taps edit the input field through EmojiconView's static helpers
        // rather than through the input view itself.
        emojiView.setOnEmojiconBackspaceClickedListener(new EmojiconView.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked() {
                EmojiconView.backspace(inputView.getInputEditText());
            }
        });

        emojiView.setOnEmojiconClickedListener(new EmojiconView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconView.input(inputView.getInputEditText(), emojicon);
            }
        });
    }

    private void setupKeyboard(MessageInputView inputView) {
        // Casts the context to Activity, so this view must be hosted directly by an Activity. On
        // any keyboard change the message selection is cleared. When the keyboard appears while
        // the emoji button shows the keyboard icon, the icon switches back to the emoji icon,
        // because the keyboard is now up.
        panelRoot.setIgnoreRecommendHeight(true);
        KeyboardHelper.attach((Activity) getContext(), keyboardRootLayout, panelRoot, new KeyboardHelper.KeyboardStateListener() {

            @Override
            public void onKeyboardShowing(boolean shown) {
                keyboardShown = shown;
                clearMessageSelection();
                if (keyboardShown && currentInputIcon == R.drawable.msg_keybored_sector) {
                    currentInputIcon = R.drawable.emoji_btn_selector;
                    inputView.getEmojiBtn().setImageResource(currentInputIcon);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            chatPresenter.hideLoading();
        }
        firstResume = false;

        if (needDefriendTips) {
            showDefriendTips();
            needDefriendTips = false;
        }

        if (chatPresenter != null && peerUser != null) {
            chatPresenter.scrollToPosition(peerUser.id);
        }
    }

    private void showDefriendTips() {
        // The dialog is delayed 500 ms on the main thread, and the task is registered with the
        // presenter so it can be cancelled with the presenter's subscriptions.
        Subscription sub = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                DialogHelper.showSingleButtonDialog(getContext(), getContext().getString(R.string.chat_defriend_tips), getResources()
                        .getString(R.string.sendgift_btn), Color.parseColor("#19BBB7"), null);

            }
        }, 500, TimeUnit.MILLISECONDS);

        chatPresenter.addSubscription(sub);
    }

    private void clearMessageSelection() {
        if (messageAdapter != null) {
            messageAdapter.clearSelection();
        }
    }

    /**
     * Decides which bottom panel to show. The emoji button toggles between emoji and keyboard;
     * from an open gift panel it returns to the keyboard if the keyboard was up before the gift
     * panel, otherwise to emoji. The gift button toggles the gift panel, and keyBoardBack forces
     * it open. Any other id closes both panels and shows only the input row.
     */
    private void updateInputPanel(int buttonId, boolean keyBoardBack) {
        boolean showGiftPanel = false;
        boolean showEmojiPanel = false;
        boolean showKeyboardPanel = false;
        if (buttonId == R.id.emojiButton) {
            // The gift panel counts as open only when both the gift view and the panel root are
            // visible.
            if (giftView.getVisibility() == View.VISIBLE && panelRoot.getVisibility() == View.VISIBLE) {
                showKeyboardPanel = keyboardShownBeforeGift;
            } else {
                showKeyboardPanel = emojiView.getVisibility() == View.VISIBLE && panelRoot.getVisibility() == View.VISIBLE;
            }
            showEmojiPanel = !showKeyboardPanel;
        } else {
            if (buttonId == R.id.giftButton) {
                // Example: gift panel open with keyBoardBack false gives showGiftPanel false and
                // closes it, which handleBackPressed relies on; with keyBoardBack true, as the
                // gift reminder passes, it stays open and its wall is refreshed.
                if (keyBoardBack || !(giftView.getVisibility() == View.VISIBLE && panelRoot.getVisibility() == View.VISIBLE)) {
                    showGiftPanel = true;
                }
            }
        }

        final int normalInput = R.drawable.emoji_btn_selector;
        if (showGiftPanel) {
            // Captures the keyboard state before hiding it; the emoji button then shows the
            // keyboard icon if the keyboard was up, signalling that it will bring the keyboard
            // back.
            keyboardShownBeforeGift = keyboardShown;
            panelRoot.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.GONE);
            giftView.setVisibility(View.VISIBLE);
            giftView.refreshGiftWall();
            inputView.getGiftButton().setSelected(true);
            inputView.getInputPanel().setVisibility(View.GONE);

            KeyboardHelper.hideKeyboard(inputView.getInputEditText(), getContext());
            currentInputIcon = keyboardShownBeforeGift ? R.drawable.msg_keybored_sector : normalInput;
            inputView.getEmojiBtn().setImageResource(currentInputIcon);
        } else {
            // Every non-gift path first hides the gift view and the panel root and shows the input
            // row; the emoji branch then reopens the panel root with the emoji view.
            giftView.setVisibility(View.GONE);
            panelRoot.setVisibility(View.GONE);
            inputView.getGiftButton().setSelected(false);
            inputView.getInputPanel().setVisibility(View.VISIBLE);
            if (showEmojiPanel) {
                panelRoot.setVisibility(View.VISIBLE);
                emojiView.setVisibility(View.VISIBLE);
                giftView.setVisibility(View.GONE);
                KeyboardHelper.hideKeyboard(inputView.getInputEditText(), getContext());
                currentInputIcon = R.drawable.msg_keybored_sector;
                inputView.getEmojiBtn().setImageResource(currentInputIcon);
            } else if (showKeyboardPanel) {
                // Focus is requested before showing the keyboard so it opens on the message field.
                inputView.getInputEditText().requestFocus();
                KeyboardHelper.showKeyboard(inputView.getInputEditText(), getContext());
                currentInputIcon = normalInput;
                inputView.getEmojiBtn().setImageResource(currentInputIcon);
            }
        }
        clearMessageSelection();
    }

    @Override
    public boolean onSubmit(CharSequence input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }

        post(() -> sendTextDelayed(input));
        return true;
    }

    private void sendTextDelayed(CharSequence input) {
        sendTextMessage(input);
    }

    /**
     * Each photo with a non-empty path becomes its own image message with content type 2, sized
     * from ImageSizeUtils as width at index 0 and height at index 1. Photos with an empty path are
     * skipped, and a null or empty list sends nothing.
     */
    public void sendPhotoList(final List<PhotoInfo> photoInfos) {
        if (!CollectionUtils.isEmpty(photoInfos)) {
            for (PhotoInfo info : photoInfos) {
                if (TextUtils.isEmpty(info.path)) {
                    continue;
                }
                IMChatContent entity = new IMChatContent();
                int[] imageSize = ImageSizeUtils.getImageSize(info.path);

                IMChatMessageImageContent imageBody = new IMChatMessageImageContent();

                imageBody.width = imageSize[0];
                imageBody.height = imageSize[1];
                imageBody.localUrl = info.path;
                entity.image_content = imageBody;
                chatPresenter.appendContent(entity, 2);
            }
        }
    }

    /**
     * Unlike sendPhotoList this does not check the path; the camera callback in onClick sends only
     * a first photo whose file exists.
     */
    public void sendPhoto(PhotoInfo photoInfo) {
        IMChatContent entity = new IMChatContent();
        IMChatMessageImageContent imageEntity = new IMChatMessageImageContent();
        entity.image_content = imageEntity;

        int[] imageSize = ImageSizeUtils.getImageSize(photoInfo.path);
        imageEntity.width = imageSize[0];
        imageEntity.height = imageSize[1];
        imageEntity.localUrl = photoInfo.path;
        chatPresenter.appendContent(entity, 2);
    }

    /**
     * Only system mode has an empty view; it is shown when the adapter has no items and hidden
     * otherwise.
     */
    private void updateEmptyView() {
        if (emptyView != null) {
            if (messageAdapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the adapter from selfUid and the image loader, so both must be set first. Stable ids
     * are enabled, then the long-press handler, the empty-view observer and a click handler per
     * child view id are attached.
     */
    private void initMessageAdapter() {
        MessageHolders holders = new MessageHolders();
        messageAdapter = new MessagesAdapter<>(selfUid, holders, messageImageLoader);
        messageAdapter.setHasStableIds(true);
        messageAdapter.setOnMessageLongClickListener(new MessagesAdapter.MessageLongClickListener<UiMessageEntity>() {
            @Override
            public void onMessageLongClick(UiMessageEntity message) {
                // Fills in sender and receiver by comparing the message's user id with selfUid.
                // The operation dialog opens even when this check fails, with the fields left as
                // they were.
                if (message != null && message.getMsgUiUser() != null && message.getMsgUiUser().getId() != null && peerUser != null) {
                    if (message.getMsgUiUser().getId().equals(selfUid)) {
                        message.setSenderUid(selfUid);
                        message.setReceiverUid(String.valueOf(peerUser.id));
                    } else {
                        message.setSenderUid(String.valueOf(peerUser.id));
                        message.setReceiverUid(selfUid);
                    }
                }
                showMessageOperDialog(message);
            }
        });
        messagesList.setAdapter(messageAdapter, false);
        // Only change, insert and remove notifications update the empty view; range-change
        // notifications, such as the intimate style payload, do not.
        messageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });

        // Ignored in system mode. A user id that does not parse as an int leaves userId at 0, so
        // no profile opens; only a positive id navigates.
        messageAdapter.setOnViewClickListener(R.id.messageUserAvatar, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (peerType == 0) {
                    return;
                }
                int userId = 0;
                try {
                    userId = Integer.parseInt(message.getMsgUiUser().getId());
                } catch (Exception ex) {
                }
                if (userId > 0) {
                    DMGT.gotoUserProfileWithFrom(getContext(), userId, "msg_head");
                }
            }
        });

        // Marks a voice message read: without a peer or with selfUid "0" nothing happens. The
        // message is flagged read locally before the server call, and on success the presenter's
        // showToast receives the message id and seq id. A failure is only logged, and the local
        // flag stays set.
        messageAdapter.setOnViewClickListener(R.id.imchat_left_click, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, final UiMessageEntity message) {
                long createId = Long.parseLong(message.getMsgUiId());
                boolean noidMsg;
                noidMsg = NullCheckUtils.isInvalid(peerUser) || selfUid.equals("0");
                if (noidMsg) {
                    return;
                }

                message.setVoiceUnRead(1);
                Subscription sub = IMChatNetManager.reportVoiceRead(createId, peerUser.id, Long.parseLong(selfUid)).subscribe(new Action1<HttpResponse<BaseModel>>() {

                    @Override
                    public void call(HttpResponse<BaseModel> result) {
                        if (result.isSuccess) {
                            chatPresenter.showToast(message.getMsgUiId(), message.getMsgUiSeqId());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLogger.info("IMChattingView", "reportVoiceRead failed: " + throwable.getMessage());
                    }
                });

                // The report request is registered with the presenter so its callback is cancelled
                // together with the presenter's other subscriptions.
                chatPresenter.addSubscription(sub);
            }
        });
        messageAdapter.setOnViewClickListener(R.id.msg_fail, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    chatPresenter.showMessageDetail(getContext(), message);
                }
            }
        });
        // Passes keyBoardBack true so the gift panel opens, or stays open, even when it is already
        // showing.
        messageAdapter.setOnViewClickListener(R.id.chatGiftRemind, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    updateInputPanel(R.id.giftButton, true);
                }
            }
        });
        messageAdapter.setOnViewClickListener(R.id.image, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    chatPresenter.showMessageMenu(getContext(), view, message, messageAdapter.getMessageList());
                }
            }
        });

        // The quick-reply button always sends the like variant, which sets quick_reply_type 2.
        messageAdapter.setOnViewClickListener(R.id.button_quick_reply, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    sendQuickReply(true);
                }
            }
        });

        // The two action buttons call the presenter's updateMessage with 0 and 1 respectively.
        messageAdapter.setOnViewClickListener(R.id.action_button_1, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    chatPresenter.updateMessage(message, 0);
                }
            }
        });

        messageAdapter.setOnViewClickListener(R.id.action_button_2, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    chatPresenter.updateMessage(message, 1);
                }
            }
        });

        // An incoming intimate card has the peer as sender; the dialog is given the current user
        // built from UserManager, so a logged-in user object is required here.
        messageAdapter.setOnViewClickListener(R.id.content_intimate_incoming, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    message.setSenderUid(String.valueOf(peerUser.id));
                    message.setReceiverUid(selfUid);
                    UserModel self = UserManager.getInstance().getUser();
                    ChatUser userSelf = new ChatUser(String.valueOf(self.id), self.nick, self.portrait, self.head_frame_url, self.head_frame_dy_url, true);
                    chatPresenter.showUserDialog(getContext(), message, userSelf);
                }
            }
        });

        // An outgoing intimate card has the current user as sender; the dialog is given the peer
        // as a ChatUser.
        messageAdapter.setOnViewClickListener(R.id.content_intimate_outgoing, new MessagesAdapter.MessageViewClickListener<UiMessageEntity>() {
            @Override
            public void onMessageViewClick(View view, UiMessageEntity message) {
                if (ClickUtils.checkClick(view)) {
                    message.setSenderUid(selfUid);
                    message.setReceiverUid(String.valueOf(peerUser.id));
                    ChatUser user = new ChatUser(String.valueOf(peerUser.id), peerUser.nick, peerUser.portrait, peerUser.head_frame_url, peerUser.head_frame_dy_url, true);
                    chatPresenter.showUserDialog(getContext(), message, user);
                }
            }
        });
    }

    public void setBackClickListener(OnClickListener listener) {
        // The back view id comes from a different package's R class, so the inflated layout must
        // contain that id.
        findViewById(com.galleza.ssvoice.R.id.back).setOnClickListener(listener);
    }

    /**
     * Back handling in priority order: an open keyboard is hidden, an open gift panel is closed
     * through updateInputPanel, an open emoji panel is hidden and its icon reset. Each returns
     * true. false tells the caller nothing was consumed.
     */
    public boolean handleBackPressed() {
        if (keyboardShown) {
            KeyboardHelper.hideKeyboard(inputView.getInputEditText(), getContext());
            return true;
        } else if (panelRoot.getVisibility() == View.VISIBLE) {
            if (giftView.getVisibility() == View.VISIBLE) {
                updateInputPanel(inputView.getGiftButton().getId(), false);
                return true;
            } else if (emojiView.getVisibility() == View.VISIBLE) {
                panelRoot.setVisibility(View.GONE);
                inputView.getEmojiBtn().setImageResource(R.drawable.emoji_btn_selector);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends text with content type 1. The message is appended even without a peer; only the
     * analytics report needs peerUser.
     */
    private void sendTextMessage(CharSequence input) {
        IMChatContent entity = new IMChatContent();
        IMChatMessageTextContent contentEntity = new IMChatMessageTextContent();
        contentEntity.content = input.toString();
        entity.text_content = contentEntity;
        chatPresenter.appendContent(entity, 1);
        if (peerUser == null) {
            return;
        }
        AnalyticsReporter.reportPrivateChat("" + peerUser.id);
    }

    /**
     * Sends an empty text with quick_reply_type 2 for like and 1 otherwise. Tracking and analytics
     * run only when a peer is known, after the message is already queued.
     */
    private void sendQuickReply(boolean like) {
        IMChatContent entity = new IMChatContent();
        IMChatMessageTextContent contentEntity = new IMChatMessageTextContent();
        contentEntity.content = "";
        contentEntity.quick_reply_type = like ? 2 : 1;
        entity.text_content = contentEntity;
        chatPresenter.appendContent(entity, 1);
        AppLogger.info("IMChattingView", "sendTextMessage: contentEntity=" + entity);
        if (peerUser == null) {
            return;
        }

        TrackIMQuickReplyClick trackIMQuickReplyClick = new TrackIMQuickReplyClick();
        Trackers.getInstance().sendTrackData(trackIMQuickReplyClick);

        AnalyticsReporter.reportPrivateChat("" + peerUser.id);
    }


    /**
     * Voice recording callbacks. A finished recording is sent 500 ms later as content type 4 with
     * its local path and duration; an empty path or a missing presenter drops it. A button click
     * shows a hint bubble on the main thread.
     */
    private VoiceListener voiceListener = new VoiceListener() {

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecordFinish(final String path, final int duration) {
            messagesList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chatPresenter == null || StringUtils.isEmpty(path)) {
                        return;
                    }
                    IMChatContent contentEntity = new IMChatContent();
                    IMChatMessageAudioContent audioBody = new IMChatMessageAudioContent();
                    contentEntity.audio_content = audioBody;
                    audioBody.localurl = path;
                    audioBody.duration = duration;
                    chatPresenter.appendContent(contentEntity, 4);
                }
            }, 500);
        }

        @Override
        public void onVoiceButtonClick(MessageVoiceButton view) {
            AndroidSchedulers.mainThread().createWorker().schedule(() -> showVoiceTip());
        }

        private void showVoiceTip() {
            // The bubble needs an Activity to attach a window, so other contexts skip it.
            if (!(getContext() instanceof Activity)) {
                return;
            }

            Rect rect = new Rect();
            View voiceBtn = inputView.getVoiceButton();
            voiceBtn.getGlobalVisibleRect(rect);
            // Converts the button's screen position into coordinates below the title bar and
            // status bar. The bubble width is the text width measured at the 14 sp dimension plus
            // 20 dp; subtracting half of it centres the bubble. For example, centre x 540 with a
            // 300 px text and 60 px padding gives x = 540 - 180 = 360. The bubble sits 85 dp
            // higher.
            int voiceBtnX = rect.centerX();
            float titleHeight = voiceBtn.getContext().getResources().getDimension(R.dimen.title_high);
            int voiceBtnY = (int) (rect.top - titleHeight - StatusBarUtils.getStatusBarHeight(ResourceUtils.getApplication()));

            String tipTxt = ResourceUtils.getString(R.string.long_click_send_voice_tip);
            Paint paint = new Paint();
            paint.setTextSize(voiceBtn.getContext().getResources().getDimension(R.dimen.dimens_sp_14));
            int textW = (int) paint.measureText(tipTxt);
            int tipOffsetX = DensityUtils.dip2px(voiceBtn.getContext(), 20) + textW;
            TipPopupWindow tipWindow = TipPopupWindow.create(((Activity) getContext()), 1200, R.layout.layout_follow_tip_down, false, 0);
            // Any exception from showing the bubble is printed and swallowed, so a failed hint
            // never breaks the voice button.
            try {
                tipWindow.showTip(inputView, tipTxt, voiceBtnX - (tipOffsetX / 2), voiceBtnY - DensityUtils.dip2px(voiceBtn.getContext(), 85));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLogger.info("IMChattingView", "onAttachedToWindow: ");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppLogger.info("IMChattingView", "onDetachedFromWindow: ");
        subscriptions.unsubscribe();
        chatPresenter.onResume();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        IntimateStyleManager.INSTANCE.clear();
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread; only event type 5 reaches
     * onNewMessageEvent, and other types are only logged.
     */
    public void onEventMainThread(ChatDataChangeEvent event) {
        if (event == null) {
            return;
        }
        AppLogger.info("IMChattingView", "会话页 onEventMainThread: type=" + event.type);
        if (event.type == 5) {
            onNewMessageEvent(event);
        }
    }

    private void onNewMessageEvent(ChatDataChangeEvent event) {
        AppLogger.info("IMChattingView", "onNewMessage: 收到新消息");
        chatPresenter.hideLoading();
    }

    public void onEventMainThread(GiftWallEvent event) {
        chatPresenter.hideLoading();
    }

    /**
     * Type 3 clears the blacklist state and any pending dialog; type 0 sets it and defers the
     * dialog to the next onResume; other types leave both flags alone.
     */
    public void onEventMainThread(BlacklistChangeEvent event) {
        if (event == null) {
            return;
        }
        AppLogger.info("IMChattingView", "onEventMainThread: 拉黑状态刷新 " + event.type);
        if (event.type == 3) {
            isDefriended = false;
            needDefriendTips = false;
        } else if (event.type == 0) {
            isDefriended = true;
            needDefriendTips = true;
        }
    }

    /**
     * Confirm closes the dialog, opens recharge with source "mess"/"no_money" and sends a
     * first-recharge tracking event; cancel only closes the dialog.
     */
    private void showNoMoneyDialog() {
        DialogHelper.showTwoButtonDialog(getContext(), ResourceUtils.getString(R.string.global_tip), ResourceUtils.getString(R.string.charge_not_enough_goldcoin),
                new InkeDialogTwoButton.DialogButtonListener() {
                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                        ServiceCenter.get(ChargeService.class).openCharge(getContext(), "mess", "no_money");
                        TrackPayFirstRecharge first = new TrackPayFirstRecharge();
                        first.enter = "mess";
                        first.stage = "neg";
                        Trackers.getInstance().sendTrackData(first);
                    }

                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setLoading(boolean isLoad) {

    }

    @Override
    public void selectGift(int index, GiftModel data) {

    }

    @Override
    public void endContinueGift(ReqContinueGiftEndParam reqRet) {

    }

    @Override
    public void showError(String message) {

    }

    /**
     * Every button first drops fast repeated clicks. Album and camera need an Activity and check
     * permissions, requesting them with codes 102 and 100 and stopping; onPermissionResult re-runs
     * the click with those codes. Gift and emoji clicks go to updateInputPanel after tracking.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.albumButton:
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                if (!(getContext() instanceof Activity)) {
                    return;
                }
                TrackMessTool albumTrack = new TrackMessTool();
                albumTrack.tool = "1";
                Trackers.getInstance().sendTrackData(albumTrack);
                if (!PermissionUtils.hasPermissions(PermissionHelper.ALBUM_PERMISSIONS)) {
                    PermissionUtils.requestPermissions(getContext(), ResourceUtils.getString(R.string.apply_for_permission), 102, PermissionHelper.ALBUM_PERMISSIONS);
                    return;
                }
                PhotoSelector.selectFromAlbum((Activity) getContext(), 3, 9, new PhotoSelector.PhotoSelectCallback() {

                    @Override
                    public void onSelected(List<PhotoInfo> photoLists) {
                        sendPhotoList(photoLists);
                    }
                });
                break;
            case R.id.giftButton:
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                TrackMessTool giftTrack = new TrackMessTool();
                giftTrack.tool = "3";
                Trackers.getInstance().sendTrackData(giftTrack);
                updateInputPanel(view.getId(), false);
                break;
            case R.id.emojiButton:
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                TrackMessTool emojiTrack = new TrackMessTool();
                emojiTrack.tool = "4";
                Trackers.getInstance().sendTrackData(emojiTrack);
                updateInputPanel(view.getId(), false);
                break;
            case R.id.photoButton:
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                if (!(getContext() instanceof Activity)) {
                    return;
                }
                TrackMessTool photoTrack = new TrackMessTool();
                photoTrack.tool = "2";
                Trackers.getInstance().sendTrackData(photoTrack);
                // A permission request is made only when the denied list is non-empty; if none are
                // reported denied the camera opens anyway.
                if (!PermissionUtils.hasPermissions(PermissionHelper.CAMERA_PERMISSIONS)) {
                    String[] permission = PermissionHelper.getDeniedPermissions(getContext(), PermissionHelper.CAMERA_PERMISSIONS);
                    if (permission != null && permission.length > 0 && getContext() instanceof Activity) {
                        PermissionUtils.requestPermissions((Activity) getContext(), ResourceUtils.getString(R.string.apply_for_permission), 100, permission);
                        return;
                    }
                }
                // The capture URI is created before launching the camera; the callback sends only
                // the first photo, and only when its file exists.
                Uri saveUri = ClipboardUtil.createPhotoUri();
                PhotoSelector.takePhoto((Activity) getContext(), saveUri, false, 1.0f, new PhotoSelector.PhotoSelectCallback() {
                    @Override
                    public void onSelected(List<PhotoInfo> photoLists) {
                        if (photoLists != null && !photoLists.isEmpty() && new File(photoLists.get(0).path).exists()) {
                            sendPhoto(photoLists.get(0));
                        }
                    }
                });
                break;
            case R.id.tv_follow:
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                followPeer();
                break;
            case R.id.chat_intimate_view:
                if (ClickUtils.isFastDoubleClick(view)) {
                    return;
                }
                if (peerUser == null) {
                    return;
                }
                DMGT.gotoIntimateInfo(getContext(), peerUser.id);
                break;
            default:
                break;
        }
    }

    /**
     * Re-runs the click that asked for permission, matched by request code 100 or 102; the re-run
     * click checks permissions itself before going on.
     */
    public void onPermissionResult(int requestCode, List<String> permissionList) {
        if (requestCode == 100) {
            onClick(findViewById(R.id.photoButton));
        }
        if (requestCode == 102) {
            onClick(findViewById(R.id.albumButton));
        }
    }

    /**
     * Checks run in order: network, peer, login, then a loaded user; any failure stops before
     * tracking. The follow prompt is hidden before the follow request is sent. Dialog mode sends
     * room-aware tracking: mode "2" when pvManner is "record" and "1" otherwise, and anchor level
     * "liver" when the peer created the current live room.
     */
    protected void followPeer() {
        if (!Network.isNetworkAvailable(getContext())) {
            ToastDispatcher.show(getResources().getString(R.string.network_no_avaliable_sixin));
            return;
        }
        if (peerUser == null) {
            return;
        }
        if (!UserManager.getInstance().checkLogin(getContext())) {
            return;
        }
        if (UserManager.getInstance().getUser() == null) {
            return;
        }

        followTips.setVisibility(View.GONE);
        if (isDialogMode) {
            String mode = "1";
            if ("record".equals(pvManner)) {
                mode = "2";
            }
            String anchorLevel = "user";
            String attr = "";
            String liveType = "live";
            LiveModel liveModel = RoomManager.ins().currentLive;
            String roomId = "";
            if (liveModel != null) {
                roomId = liveModel.id;
                if (liveModel.creator != null && liveModel.creator.id == peerUser.id) {
                    anchorLevel = "liver";
                }
                liveType = liveModel.live_type;
            }
            LegacyTrackers.sendFollowAction(peerUser.id, followFrom, "1", roomId, mode, anchorLevel, attr, liveType);
        } else {
            LegacyTrackers.sendFollowAction(peerUser.id, followFrom, "1", "", "", "", "");
        }

        UserInfoCtrl.followUser(peerUser, new UserService.UserFollowCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onFollowStatus(final boolean status) {
            }
        });
    }

    @Override
    public void onCharge() {
        ServiceCenter.get(ChargeService.class).openCharge(getContext(), "mess", "click_charge");
    }

    @Override
    public void onExchange() {
        DMGT.gotoDiamondExchange(getContext());
    }

    @Override
    public void setGiftListModels(ArrayList<GiftModel> models) {
        // The gift list can arrive before initMessageAdapter runs, so a null adapter skips it.
        if (null != messageAdapter) {
            messageAdapter.setGiftModels(models);
        }
    }

    @Override
    public ArrayList<UiMessageEntity> getMessages() {
        return messageAdapter.getMessageList();
    }

    @Override
    public void setAdapter(UiMessage message) {
        messageAdapter.delete((UiMessageEntity) message);
    }

    public void refreshMessage(UiMessage message) {
        messageAdapter.refreshMessage((UiMessageEntity) message);
    }

    /**
     * Builds a gift message from the send result: id, name, repeat flag, bundle and count, sent
     * with content type 6. A null result sends nothing.
     */
    @Override
    public void sendGift(GiftSendInfo response) {
        if (response == null) {
            return;
        }
        IMChatContent contentEntity = new IMChatContent();
        IMChatMessageGiftContent contentGift = new IMChatMessageGiftContent();
        contentGift.gift_id = response.giftId;
        contentGift.gift_name = response.giftName;
        contentGift.repeat = response.repeat;
        contentGift.sub_res.bundle = response.bundle;
        contentGift.num = response.number;
        contentEntity.gift_content = contentGift;
        chatPresenter.appendContent(contentEntity, 6);
    }

    /**
     * Cancel and delete are offered for every message. Copy, with its divider, is added only for
     * non-empty text whose UI status is not 2, the status given to messages with delete_flag 2.
     * Delete goes to the presenter and copy puts the text on the clipboard.
     */
    private void showMessageOperDialog(UiMessageEntity msgEntity) {
        IMChatMsgOperDialog dialog = new IMChatMsgOperDialog(getContext(), msgEntity);
        dialog.addItems(ClickItemType.CANCEL, ClickItemType.DELETE);
        if (!TextUtils.isEmpty(msgEntity.getMsgUiText()) && msgEntity.getMsgUiStatus() != 2) {// 复制只允许字符消息
            dialog.addItems(ClickItemType.COPY, ClickItemType.LINE);
        }
        dialog.setClickOperListener(new IMChatMsgOperDialog.OperDialogListener() {
            @Override
            public void onItemClick(ClickItemType type, Dialog dialog, UiMessageEntity msgEntity) {
                switch (type) {
                    case DELETE:
                        chatPresenter.deleteMessage(msgEntity);
                        break;
                    case COPY:
                        if (msgEntity == null) {
                            return;
                        }
                        String msgContent = msgEntity.getMsgUiText();
                        ClipboardUtil.copyToClipboard(getContext(), msgContent);
                        break;
                    default:
                        break;
                }
            }
        });
        DialogShower.show(dialog);
    }

    private void resetTitleStyle() {

    }
}
