/*
 * Base fragment for an audio room: it handles room entry, room-info loading, switching between
 * chat and operation layouts, and server-pushed notices and dialogs. enterRoom records the entry
 * time, resets the audio engine flags and shows the given live model at once, fetching fuller room
 * info when no background is set; fetched results come back through liveResultCallback into
 * onRoomInfoLoaded. onPreStart subscribes the fragment to EventBus and registers its
 * MessageHandler fields with EventCenter under numeric ids, and onPostStart undoes those
 * registrations; onDestroy runs it again through releaseDelegates. Forced-out, session-expiry,
 * logout-countdown and message dialogs all end in onCloseRoom, and several of them first call
 * refresh to stop and mute club audio.
 */
package com.quavatro.cyvozo.business.audio.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.alert.ConfirmDialogs;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogCountDownOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomChatView;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.business.audio.club.view.AudioUserLinkNewBtn;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.event.KickPersonEvent;
import com.quavatro.cyvozo.business.room.event.RoomNameChangedEvent;
import com.quavatro.cyvozo.business.room.loader.RoomInfoLoader;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomMsgTimerManager;
import com.quavatro.cyvozo.business.room.ui.callback.LiveResultCallback;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.NotFromRoomState;
import com.quavatro.cyvozo.business.room.ui.view.RoomNoticeView;
import com.quavatro.cyvozo.business.user.account.ui.view.LoginStatusEvent;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.event.RoomNameUpdateEvent;
import com.quavatro.cyvozo.mechanism.event.RoomNoticeEvent;
import com.quavatro.cyvozo.mechanism.event.SystemEvent;
import com.quavatro.cyvozo.mechanism.log.LiveEventTracker;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public abstract class AudioRoomBaseFragment extends AudioLiveRoomBaseFragment
        implements PublicMessageManager.PublicMessageListener,KickPersonDialog.LeaveListener, RoomChatterViewAdapter.MessageActionListener {

    /**
     * showOperMode replays the users-view slide-in only when this button exists and is GONE.
     */
    protected AudioUserLinkNewBtn userLinkBtn;


    /**
     * Both animators are built together by createAnimators the first time either is needed, so
     * they capture the users view's height at that moment.
     */
    protected ObjectAnimator showAnimator = null;
    protected ObjectAnimator hideAnimator = null;
    protected RoomNoticeView noticeView;
    /**
     * Set to true by showChatMode and to false by showOperMode.
     */
    public boolean chatShown = false;
    /**
     * While true, the RoomNoticeEvent handler ignores every notice.
     */
    protected boolean noticeBlocked = false;
    /**
     * Created on first use by loadRoomInfo or refreshRoomInfo and reused afterwards.
     */
    private RoomInfoLoader roomInfoLoader = null;
    private String pendingText = "";

    /**
     * Unwraps the live model from the fetched result and hands it to onRoomInfoLoaded, the same
     * method loadRoomInfo calls with the initial model, so both paths update the views the same
     * way.
     */
    private LiveResultCallback<LiveResultModel> liveResultCallback = new LiveResultCallback<LiveResultModel>() {
        @Override
        public void onResult(LiveResultModel liveResultModel) {
            onRoomInfoLoaded(liveResultModel.live);
        }
    };
    /**
     * Runs on every layout pass and compares the root view height with the bottom of the visible
     * window frame. The keyboardVisible flag makes the restore branch run once per keyboard close
     * rather than on every later layout. Example: root 1920 and visible bottom 1100 give a
     * difference of 820, which marks the keyboard open; a later bottom of 1920 gives 0, so the
     * layout is restored and the flag is cleared.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private boolean keyboardVisible = false;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            roomView.getWindowVisibleDisplayFrame(r);
            int screenHeight = roomView.getRootView().getHeight();
            int heightDiff = screenHeight - (r.bottom);
            // a large gap below the visible frame means the soft keyboard is open
            if (heightDiff > 200) {
                keyboardVisible = true;
            } else if (keyboardVisible) {
                // When the keyboard closes, the operation controls return, the chat target is
                // cleared and chatterView gets its 10dip horizontal padding back.
                showOperMode();
                chatView.resetChatTarget();
                if (chatterView != null) {
                    chatterView.setPadding(activity.getResources()
                            .getDimensionPixelSize(R.dimen.dimens_dip_10), 0, activity.getResources()
                            .getDimensionPixelSize(R.dimen.dimens_dip_10), 0);
                }
                keyboardVisible = false;
            }
        }
    };

    /**
     * String.valueOf turns a null payload into the text "null" rather than failing.
     */
    private MessageHandler messageDialogHandler = new MessageHandler() {
        @Override
        public void handleMessage(int what, int result, int arg, Object obj) {
            showMessageDialog(String.valueOf(obj));
        }
    };
    /**
     * -1 means no refresh has been requested yet; refreshRoomInfo uses this value to throttle
     * requests.
     */
    private long lastRoomInfoTime = -1;

    /**
     * Registered under id 2050; each message triggers the throttled refreshRoomInfo.
     */
    private MessageHandler networkCheckHandler = new MessageHandler() {
        @Override
        public void handleMessage(int what, int result, int arg, Object obj) {
            refreshRoomInfo();
        }
    };
    private MessageHandler closeRoomHandler = new MessageHandler() {
        @Override
        public void handleMessage(int what, int result, int arg, Object obj) {
            onCloseRoom();
        }
    };
    /**
     * Payloads that are not a JSONObject are dropped without any action.
     */
    private MessageHandler roomJsonHandler = new MessageHandler() {

        @Override
        public void handleMessage(int what, int result, int arg, Object obj) {
            if (obj instanceof JSONObject) {
                handleRoomJson((JSONObject) obj);
            }
        }
    };
    private MessageHandler refreshHandler = new MessageHandler() {

        @Override
        public void handleMessage(int what, int result, int arg, Object obj) {
            onRoomRefresh();
        }
    };
    private long lastTimestamp = -1;
    /**
     * Set in enterRoom; leaveRoom subtracts it from the current time to report viewing seconds,
     * and reports 0 while it is still unset.
     */
    protected long enterTimeMillis;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be an CyvoZoBaseActivity.
        activity = (CyvoZoBaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs the base entry first, then stamps the entry time before loading and reporting, so the
     * quit report in leaveRoom measures from this point.
     */
    @Override
    protected void enterRoom(LiveModel live, String source, int mode) {
        super.enterRoom(live, source, mode);
        enterTimeMillis = System.currentTimeMillis();
        AudioEngineManager.getInstance().setActive(false);
        AudioEngineManager.getInstance().setLinking(false);
        // Runs before the listener and timer are wired, so the first onRoomInfoLoaded call happens
        // with the initial model.
        loadRoomInfo(live);
        logRoomEnter(source, mode);
        PublicMessageManager.getInstance().setListener(this);
        RoomMsgTimerManager.getInstance().startTimer();
        RoomMsgTimerManager.getInstance().setCallback(this);
        // This global reference is cleared again in onDestroy.
        RoomManager.ins().roomActivity = activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The report uses getRoomType, which is the live id or an empty string, together with the
     * slot, which is 0 when there is no model.
     */
    protected void logRoomEnter(String source, int mode) {
        RoomGiftApi.reportEnter(this.getRoomType(), getRoomSlot(), source, mode);
    }

    /**
     * 加载房间信息
     */
    protected void loadRoomInfo(LiveModel live) {

        // The passed model is shown at once. A network load follows only when there is no
        // background or its picture string is empty; a model whose bg has a non-empty picture
        // triggers no fetch.
        onRoomInfoLoaded(live);

        if (live.bg == null || TextUtils.isEmpty(live.bg.getBgPic())) {
            if (roomInfoLoader == null) {
                roomInfoLoader = new RoomInfoLoader(liveResultCallback, handler);
            }
            roomInfoLoader.load(getRoomType());
        }
    }

    /**
     * Attaches keyboardListener to roomView's tree observer, so roomView must already be set;
     * onDestroy removes this same listener instance.
     */
    protected void registerKeyboardListener() {
        roomView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * Binds the chat container and registers it as RoomManager's private-chat listener, which
     * onDestroy clears again. RoomManager's room id is updated only when a live model exists.
     */
    @Override
    protected void initViews() {
        super.initViews();
        LiveModel mLive = liveModel;
        chatView = rootView.findViewById(R.id.chat_container);
        chatView.setRoomDialog(this);
        chatView.setRoomId(liveModel.id);
        RoomManager.ins().privateChatListener = chatView;
        if (liveModel != null) {
            RoomManager.ins().roomId = liveModel.id;
        }

        getRoomType();
    }

    /**
     * Hides the operation bar, shows the chat bar, blocks user-info taps, slides the users view up
     * and anchors the message and slide views above the chat container.
     */
    protected void showChatMode() {
        if (operView != null) {
            operView.setVisibility(View.GONE);
        }
        if (chatView != null) {
            chatView.setVisibility(View.VISIBLE);
        }
        if (usersView != null) {
            usersView.setCanShowUserInfo(false);
            // Lazy creation; usersView must have been laid out for its height to be non-zero here.
            if (hideAnimator == null) {
                createAnimators();
            }
            if (hideAnimator != null) {
                hideAnimator.start();
            }
        }

        // addRule with the ABOVE verb replaces the previous anchor for that verb, so switching
        // between chat_container and oper_container moves these views without stacking rules.
        if (chatterView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatterView.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, R.id.chat_container);
            chatterView.setLayoutParams(lp);
            chatterView.requestLayout();
        }
        if (slideContainerView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideContainerView.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, R.id.chat_container);
            slideContainerView.setLayoutParams(lp);
            slideContainerView.requestLayout();
        }

        chatShown = true;
    }

    /**
     * Reverses showChatMode: the operation bar returns and user-info taps are re-enabled. The
     * slide-in runs only when userLinkBtn exists and is GONE; otherwise the users view stays
     * hidden.
     */
    protected void showOperMode() {
        if (operView != null) {
            operView.setVisibility(View.VISIBLE);
        }
        if (chatView != null) {
            chatView.setVisibility(View.GONE);
        }
        if (usersView != null) {
            if (showAnimator == null) {
                createAnimators();
            }
            usersView.setCanShowUserInfo(true);
            if (showAnimator != null && userLinkBtn != null
                    && userLinkBtn.getVisibility() == View.GONE) {
                showAnimator.start();
            }
        }
        // Re-anchors the message list above the operation bar; View.setLayoutParams itself
        // requests a new layout.
        if (chatterView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatterView.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, R.id.oper_container);
            chatterView.setLayoutParams(lp);
        }
        if (slideContainerView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideContainerView.getLayoutParams();
            lp.addRule(RelativeLayout.ABOVE, R.id.oper_container);
            slideContainerView.setLayoutParams(lp);
        }

        chatShown = false;
    }

    protected void onChatVisibilityChanged(boolean shown) {
    }

    /**
     * Builds two 200 ms translationY animations between minus the users view's height and 0.
     * Example: with a height of 150, show moves from -150 to 0 and hide moves from 0 to -150.
     * Visibility becomes VISIBLE when show starts and GONE when hide ends. The height is read once
     * here, so a view that has not been laid out yet yields 0 and both animations move nothing.
     * usersView must be non-null.
     */
    protected void createAnimators() {
        PropertyValuesHolder showPropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", -usersView.getHeight(), 0.0f);
        showAnimator = ObjectAnimator.ofPropertyValuesHolder(usersView, showPropertyValuesHolder);
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (usersView != null) {
                    usersView.setVisibility(View.VISIBLE);
                }
            }
        });
        PropertyValuesHolder hidePropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0.0f, -usersView.getHeight());
        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(usersView, hidePropertyValuesHolder);
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (usersView != null) {
                    usersView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The isRegistered guard matters because greenrobot EventBus throws when the same subscriber
     * registers twice.
     */
    @Override
    protected void onPreStart() {
        super.onPreStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Each id/handler pair registered here is unregistered with the same pair in onPostStart;
        // a pair added in one place must be added in the other.
        EventCenter.getInstance().register(3016, refreshHandler);
        EventCenter.getInstance().register(3015, roomJsonHandler);
        EventCenter.getInstance().register(3026, closeRoomHandler);
        EventCenter.getInstance().register(50000, shareHelper);
        EventCenter.getInstance().register(50002, qqShareHandler);
        EventCenter.getInstance().register(50003, qzoneShareHandler);
        EventCenter.getInstance().register(2050, networkCheckHandler);
        EventCenter.getInstance().register(3014, messageDialogHandler);
    }

    /**
     * Tears down everything onPreStart set up, and also unregisters the users view. It can run
     * more than once, since onDestroy calls it too; the EventBus removal is guarded by
     * isRegistered.
     */
    @Override
    protected void onPostStart() {
        super.onPostStart();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventCenter.getInstance().unregister(3016, refreshHandler);
        if (usersView != null) {
            usersView.unregister();
        }
        EventCenter.getInstance().unregister(3015, roomJsonHandler);
        EventCenter.getInstance().unregister(3026, closeRoomHandler);
        EventCenter.getInstance().unregister(50000, shareHelper);
        EventCenter.getInstance().unregister(50002, qqShareHandler);
        EventCenter.getInstance().unregister(50003, qzoneShareHandler);
        EventCenter.getInstance().unregister(2050, networkCheckHandler);
        EventCenter.getInstance().unregister(3014, messageDialogHandler);
    }

    /**
     * Ignores a message when the not-from-room flag is set or the content is empty. Type 10 shows
     * a confirm dialog and, while the user is in a room, sets the flag so later messages are
     * skipped; confirming clears the flag again.
     */
    public void onEventMainThread(PublicMessage msgData) {
        if (msgData == null || NotFromRoomState.getInstance().isNotFromRoom()) {
            return;
        }
        if (TextUtils.isEmpty(msgData.content)) {
            return;
        }
        if (10 == msgData.type) {
            DialogHelper.showConfirm(getActivity(), msgData.content,
                    new InkeDialogOneButton.OnConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.cancel();
                            if (RoomManager.ins().isInRoom) {
                                NotFromRoomState.getInstance().setNotFromRoom(false);
                            }
                        }
                    });
            if (RoomManager.ins().isInRoom) {
                NotFromRoomState.getInstance().setNotFromRoom(true);
            }
        }
    }

    /**
     * Chooses the dialog by the event's type string. Three types share the force-out dialog, and
     * unknown types are ignored.
     */
    public void onEventMainThread(SystemEvent event) {
        if (null == event) {
            return;
        }
        if ("USER_LOGOUT".equals(event.type)) {
            showCountDownDialog(event.message, event.seconds);
        } else if ("SECRET_FORCE_OUT".equals(event.type)) {
            showForceOutDialog(event.message);
        } else if ("SESSION_EXPIRE".equals(event.type)) {
            showSessionExpireDialog(event.message);
        } else if ("USER_BLACK_LIST".equals(event.type)) {
            showForceOutDialog(event.message);
        } else if ("CANT_JOIN_ROOM".equals(event.type)) {
            showForceOutDialog(event.message);
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onMessageAction(PublicMessage msg, int action) {

    }

    /**
     * Shows the kick dialog with the event's countdown and message; when it finishes, the dialog
     * calls onLeave, which closes the room.
     */
    public void onEventMainThread(KickPersonEvent event) {
        if (null == event) {
            return;
        }
        KickPersonDialog kickPersonDialog = new KickPersonDialog(activity, false);
        if (null != event) {
            kickPersonDialog.showCountdown(event.seconds, event.message);
        }
        kickPersonDialog.setLeaveListener(this);
        DialogShower.show(kickPersonDialog);
    }

    /**
     * Type 1 shows the join notice and, when the content is non-empty, applies event.roomName
     * through showError. Type 2 shows the creator notice only when pub_stat is non-zero, passing 0
     * as the creator id when no creator is set. Other types do nothing.
     */
    public void onEventMainThread(RoomNoticeEvent event) {
        if (event != null && noticeView != null && !noticeBlocked) {
            switch (event.type) {
                case 1:
                    if (null != noticeView) {
                        noticeView.showJoinNotice(event);
                    }
                    if (!TextUtils.isEmpty(event.content)) {
                        showError(event.roomName);
                    }
                    break;
                case 2:
                    if (liveModel == null || liveModel.pub_stat == 0) {
                        return;
                    }
                    if (noticeView != null) {
                        noticeView.showCreatorNotice(event, "audiolive", liveModel.creator == null ? 0 : liveModel.creator.id);
                    }
                    break;
            }
        }
    }

    /**
     * Applies the new name only when it targets the currently loaded live id; an empty name or id
     * is ignored.
     */
    public void onEventMainThread(RoomNameChangedEvent event) {
        if (event == null || TextUtils.isEmpty(event.name) || TextUtils.isEmpty(event.liveId)) {
            return;
        }
        if (liveModel == null) {
            return;
        }

        if (!event.liveId.equals(liveModel.id)) {
            return;
        }

        showError(event.name);
    }

    public void onEventMainThread(RoomNameUpdateEvent msgData) {
        if (msgData == null) {
            return;
        }
        showError(msgData.name);
    }

    /**
     * Writes the name into liveModel, pushes it to the link-users and users views, and publishes
     * the model as RoomManager's current live. A null name or a missing model makes this a no-op.
     */
    private void showError(String name) {
        if (liveModel == null || name == null) {
            return;
        }
        liveModel.name = name;
        if (linkUsersView != null) {
            linkUsersView.setLiveName(name);
        }
        if (usersView != null) {
            usersView.setRoomName(liveModel);
        }
        RoomManager.ins().currentLive = liveModel;
    }

    /**
     * This dialog cannot be closed with Back or by an outside touch, because the key listener
     * consumes every key. Only its button dismisses it. Dismissal logs the user out, posts a
     * logged-out status, starts login if the activity is still alive, and closes the room. A
     * countdown is applied only for positive seconds, after narrowing to int.
     */
    private void showCountDownDialog(final String message, long seconds) {
        final InkeDialogCountDownOneButton dialog = new InkeDialogCountDownOneButton(getActivity());
        if (seconds > 0) {
            dialog.setCountdown((int) seconds);
        }
        dialog.setButtonText("我知道了");
        dialog.setContent(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnConfirmListener(Dialog::dismiss);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                DialogShower.dismiss(dialog);

                UserManager.getInstance().logout();
                EventBus.getDefault().post(new LoginStatusEvent(true));

                if (getActivity() != null && !getActivity().isFinishing()) {
                    ServiceCenter.get(LoginService.class).startLogin(getActivity(), "SESSION_EXPIRE");
                }

                onCloseRoom();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return true;
            }
        });

        DialogShower.show(dialog);

        // Club audio is stopped and muted as soon as the dialog appears, not when it is dismissed.
        refresh();
    }

    /**
     * Stops club audio first, then shows a non-cancelable dialog. The confirm button and a first
     * Back press (repeat count 0) both dismiss it and close the room. A handler post also
     * dismisses it and closes the room after 5000 ms even if the user does nothing.
     */
    private void showForceOutDialog(String errorMsg) {
        refresh();
        final InkeDialogOneButton oneButtonDialog = InkeDialogOneButton
                .create(getActivity());
        oneButtonDialog.setContent(errorMsg);
        oneButtonDialog.setCancelable(false);
        oneButtonDialog.setCanceledOnTouchOutside(false);

        oneButtonDialog
                .setOnConfirmListener(new InkeDialogOneButton.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        onCloseRoom();
                    }
                });

        oneButtonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    onCloseRoom();
                    return true;
                }
                return false;
            }
        });

        DialogShower.show(oneButtonDialog);

        // Setting the flag makes the PublicMessage handler skip incoming messages from now on.
        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(true);
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DialogShower.dismiss(oneButtonDialog);
                onCloseRoom();
            }
        }, 5000);
    }

    /**
     * Only the button leaves this dialog. Confirming logs out, posts a logged-out status, opens
     * login while the activity is alive, and closes the room.
     */
    private void showSessionExpireDialog(String msg) {
        final InkeDialogOneButton dialog = InkeDialogOneButton
                .create(getActivity());
        dialog.setContent(msg);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonText(ResourceUtils.getString(R.string.known));
        dialog.setOnConfirmListener(new InkeDialogOneButton.OnConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                DialogShower.dismiss(dialog);

                UserManager.getInstance().logout();
                EventBus.getDefault().post(new LoginStatusEvent(true));

                if (getActivity() != null && !getActivity().isFinishing()) {
                    ServiceCenter.get(LoginService.class).startLogin(getActivity(), "SESSION_EXPIRE");
                }

                onCloseRoom();
            }
        });

        // Returns true only for Back, so Back is swallowed while other keys are handled normally.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> KeyEvent.KEYCODE_BACK == keyCode);

        DialogShower.show(dialog);

        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(true);
        }
    }

    /**
     * The room closes from the dialog's callback; club audio is stopped right after the dialog is
     * shown.
     */
    protected void showMessageDialog(String message) {
        ConfirmDialogs.show(5, message,
                (dialog) -> onCloseRoom());
        refresh();
    }

    /**
     * Marks the club manager as stopped and sets its volume to 0; the room itself stays open.
     */
    private void refresh() {
        ClubManager clubManager = ClubManager.getInstance();
        clubManager.setStopped(true);
        clubManager.setVolume(0.0F);
    }

    /**
     * With no network, only the onNetworkUnavailable hook runs. On 2G a toast is shown and the
     * refresh still continues. Calls within 3000 ms of the last accepted one are dropped. Example:
     * last at 10000, now 12500, difference 2500, so it returns; at 13001 it proceeds. The
     * timestamp is updated before the fetch, and the fetch runs only while RoomManager reports the
     * room info as not yet loaded.
     */
    protected void refreshRoomInfo() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            onNetworkUnavailable();
            return;
        }

        if (Network.isNetworkType(AppConfig.NETWORK_2G)) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_net_2g));
        }

        if (-1 != lastRoomInfoTime
                && System.currentTimeMillis() - lastRoomInfoTime <= 3000) {
            return;
        }

        lastRoomInfoTime = System.currentTimeMillis();

        if (!RoomManager.ins().roominfoGetted) {
            if (roomInfoLoader == null) {
                roomInfoLoader = new RoomInfoLoader(liveResultCallback, handler);
            }
            roomInfoLoader.load(getRoomType());
        }
    }

    /**
     * Called for each message delivered to refreshHandler.
     */
    public abstract void onRoomRefresh();

    protected void onNetworkUnavailable() {
    }

    public abstract void onRoomResume();

    /**
     * The default only hides the loading indicator; subclasses can override it to read the room
     * JSON.
     */
    protected void handleRoomJson(JSONObject obj) {
        hideLoading();
    }

    /**
     * leaveRoom checks this before reporting and closing the room; the default allows it.
     */
    protected boolean isLiveActive() {
        return true;
    }

    @Override
    protected void bindLiveModel(LiveModel userLive) {

    }

    /**
     * Teardown runs before super.onDestroy: event registrations are released, an open gift wall is
     * refreshed, the global activity and chat references in RoomManager are cleared, the views
     * drop their callbacks back to this fragment, and the keyboard listener is detached.
     */
    @Override
    public void onDestroy() {

        releaseDelegates();

        if (isGiftWallShowing()) {
            refreshGiftWall();
        }

        RoomManager.ins().roomActivity = null;
        RoomManager.ins().privateChatListener = null;
        if (chatView != null) {
            chatView.setRoomDialog(null);
        }
        if (usersView != null) {
            usersView.setPrivateChatListener(null);
        }
        if (roomView != null) {
            roomView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(keyboardListener);
        }

        super.onDestroy();
    }

    /**
     * Reuses onPostStart, so destroy removes the same registrations that onPreStart added.
     */
    private void releaseDelegates() {
        onPostStart();
    }

    /**
     * Returns the live id, or an empty string when no model is loaded.
     */
    @Override
    protected String getRoomType() {
        if (liveModel != null) {
            return liveModel.id;
        }
        return "";
    }

    protected int getRoomSlot() {
        if (liveModel != null) {
            return liveModel.slot;
        }

        return 0;
    }

    /**
     * Copies the model's slot into the inherited mode field; a null model leaves it unchanged.
     */
    protected void updateSlot(LiveModel model) {
        if (model == null) {
            return;
        }
        this.mode = model.slot;
    }

    public boolean isNoticeBlocked() {
        return noticeBlocked;
    }

    /**
     * If the gift wall is showing, leaving only refreshes it and returns. Otherwise the quit event
     * is reported and the room is closed, but only when the activity, an active live, the model
     * and its creator all exist; in any other case nothing happens. The duration is in whole
     * seconds: entry at 100000 and quit at 165500 report 65.
     */
    public void leaveRoom() {
        if (isGiftWallShowing()) {
            refreshGiftWall();
            return;
        }

        if (getActivity() != null && isLiveActive()
                && liveModel != null && liveModel.creator != null) {
            if (enterTimeMillis > 0) {
                LiveEventTracker.sendLiveViewQuit(liveModel.id, liveModel.creator.id,
                        (System.currentTimeMillis() - enterTimeMillis) / 1000, RoomManager.ins().from.getSource(),
                        liveModel.token);
            } else {
                LiveEventTracker.sendLiveViewQuit(liveModel.id, liveModel.creator.id,
                        0, RoomManager.ins().from.getSource(), liveModel.token);
            }
            onCloseRoom();
        }
    }

    /**
     * Null messages are dropped; the rest go to dispatchMessage.
     */
    @Override
    public void onMessageReceived(PublicMessage msgData) {
        if (msgData == null) {
            return;
        }
        dispatchMessage(msgData);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by KickPersonDialog when the kicked user leaves; it closes the room.
     */
    @Override
    public void onLeave() {
        onCloseRoom();
    }
}
