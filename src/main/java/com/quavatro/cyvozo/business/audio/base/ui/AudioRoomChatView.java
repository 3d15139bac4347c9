/*
 * Runs the text input bar for public chat in an audio room. The send button checks the forbid-chat
 * flag, blank input and, in player rooms, a minimum gap between messages. It then builds a
 * PublicMessage, hands it to PublicMessageManager and clears the box. A reply target comes in
 * through onReply from the user info dialog. That call prefills "@nick" in the box and makes the
 * next message carry the target's id. The target is dropped by clearInput, or by hideInput when
 * the box is empty.
 */
package com.quavatro.cyvozo.business.audio.base.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackRoomMsgSend;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

public class AudioRoomChatView extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener, RoomUserInfoBaseDialog.RoomUserInfoListener {
    /**
     * The reply target. When it is non-null, the next sent message gets its id as toUserId.
     */
    protected UserModel targetUser = null;
    protected EditText inputEdit;
    protected Button sendBtn;
    protected AudioRoomBaseFragment roomFragment;
    protected View chatView;
    protected View chatSeparator;
    protected String privateChatTarget = "";
    protected String roomId;
    private PrivilegeModel privilegeModel;

    public AudioRoomChatView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_chat;
    }

    public void setRoomDialog(AudioRoomBaseFragment liveWatchDialog) {
        this.roomFragment = liveWatchDialog;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void initView() {
        // The box listens to its own text so afterTextChanged can restore the hint once it is
        // emptied.
        this.inputEdit = findViewById(R.id.edittext_chat);
        this.inputEdit.addTextChangedListener(this);
        this.inputEdit.setHint(R.string.room_chat_text_hint);
        this.sendBtn = findViewById(R.id.btn_send);
        this.sendBtn.setOnClickListener(this);
        chatView = findViewById(R.id.view_chat);
        chatSeparator = findViewById(R.id.room_chat_seperator);
        chatSeparator.setVisibility(View.GONE);
    }

    public String getChatContent() {
        String content = "";
        if (this.inputEdit != null) {
            content = this.inputEdit.getText().toString();
        }
        if (this.targetUser != null && TextUtils.isEmpty(this.privateChatTarget)) {
        }
        return content;
    }

    /**
     * Clears both the text and the reply target, so the next message goes to nobody in particular.
     */
    public void clearInput() {
        this.inputEdit.setText("");
        this.targetUser = null;
    }

    protected void setPrivateChatUserName(String str) {
        // Two trailing spaces separate the mention from the typed text. For example, "@Ann"
        // becomes "@Ann  " of length 6, and the caret is put at 6, the end of the prefix.
        this.privateChatTarget = str + "  ";
        this.inputEdit.setText(this.privateChatTarget);
        try {
            this.inputEdit.setSelection(this.privateChatTarget.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        this.privilegeModel = privilegeModel;
    }

    /**
     * Does nothing without a target. Otherwise it replaces any text already typed with the
     * mention.
     */
    public void mentionTargetUser() {
        if (this.targetUser == null) {
            return;
        }
        setPrivateChatUserName("@" + this.targetUser.nick);
    }

    public void showKeyboard() {
        showSoftInput(this.context, this.inputEdit);
    }

    public void hideKeyboard() {
        // The context must be an Activity, or this cast throws.
        hideSoftInput((Activity) this.context, getWindowToken());
    }

    @Override
    public void onClick(View view) {
        TrackRoomMsgSend trackRoomMsgSend;
        String chatContent;
        switch (view.getId()) {
            case R.id.btn_send:
                //发送聊天的统计
                trackRoomMsgSend = new TrackRoomMsgSend();
                trackRoomMsgSend.live_id = ClubManager.getInstance().getLiveId();
                trackRoomMsgSend.show_id = ClubManager.getInstance().getShowId();
                Trackers.getInstance().sendTrackData(trackRoomMsgSend);
                if (RoomManager.ins().isForbidChat) {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_forbidchat));
                    return;
                }
                chatContent = getChatContent();
                // Whitespace-only text is ignored, and the input and target are kept as they are.
                if (TextUtils.isEmpty(chatContent) || chatContent.trim().isEmpty()) {
                    return;
                }
                // The rate limit applies only to player room chat. lastChatTime of -1 means
                // nothing has been sent yet. For example, with chatFreq 3, a last send at 10,000
                // ms and now at 12,500 ms, the gap of 2,500 is not more than 3,000, so a too-fast
                // toast is shown and nothing is sent.
                if (RoomManager.ins().isPlayerRoomChat) {
                    if (-1 == RoomManager.ins().lastChatTime ||
                            System.currentTimeMillis() - RoomManager.ins().lastChatTime > RoomManager.ins().chatFreq * 1000) {
                        // The timestamp is updated before sending, so the next tap is measured
                        // from this accepted send.
                        RoomManager.ins().lastChatTime = System.currentTimeMillis();
                    } else {
                        ToastDispatcher.show(ResourceUtils.getString(R.string.room_live_chattoofast));
                        return;
                    }
                }
                sendMessage(chatContent, this.privilegeModel);
                // Clearing after the send also drops the reply target.
                clearInput();
                return;
            default:
                return;
        }
    }

    protected void sendMessage(String content, PrivilegeModel privilegeModel) {
        // Each message is type 1 and flagged as local. toUserId is set only when there is a reply
        // target, while the content is the same in both branches.
        PublicMessage message = new PublicMessage(this.roomId);
        message.type = 1;
        message.isLocalMessage = true;
        if (null != this.targetUser) {
            message.toUserId = this.targetUser.id;
            message.content = content;
        } else {
            message.content = content;
        }
        message.privilege_info = privilegeModel;
        PublicMessageManager.getInstance().send(getContext(), message);
        // After the hand-off, the send is reported with the show id to analytics and with the live
        // id to start stats.
        AnalyticsReporter.reportRoomChat(ClubManager.getInstance().getShowId());
        AppStartStats.recordChat(ClubManager.getInstance().getLiveId());
    }

    @Override
    public void onReply(UserModel userModel) {
        // The field is assigned before the null check, so a null user clears the previous target
        // without touching the box.
        this.targetUser = userModel;
        if (this.targetUser == null) {
            return;
        }
        // The room fragment is resumed before the mention is written into the input.
        if (this.roomFragment != null) {
            this.roomFragment.onRoomResume();
        }
        mentionTargetUser();
    }

    public void resetChatTarget() {
        // A box that still has text keeps its target, so a half-typed reply survives the keyboard
        // closing.
        if (!TextUtils.isEmpty(getChatContent())) {
            return;
        }
        this.targetUser = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.inputEdit != null) {
            this.inputEdit.removeTextChangedListener(this);
        }
    }

    @Override
    public void onPrivateChat(UserModel user) {
        if (user == null) {
            return;
        }
        TrackMessEnter trackMessEnter = new TrackMessEnter();
        // The chat entry is tracked with the user card as its source before the chat dialog opens.
        // The context must be an Activity.
        trackMessEnter.obj_uid = String.valueOf(user.id);
        trackMessEnter.enter = "live_user_card";
        Trackers.getInstance().sendTrackData(trackMessEnter);
        DMGT.showChatDialog((Activity) getContext(), user, 1, false, "", "mess", "live");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Restores the hint whenever the text becomes empty, for example after clearInput.
        if (TextUtils.isEmpty(editable) && this.inputEdit != null) {
            this.inputEdit.setHint(R.string.room_chat_text_hint);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /** Shows the input bar with the caret in the text box. */
    public void show() {
        setVisibility(View.VISIBLE);
        if (this.inputEdit != null) {
            this.inputEdit.requestFocus();
        }
    }

    /** Takes the caret out of the text box and drops the reply target when no text is left. */
    public void hideInput() {
        if (this.inputEdit != null) {
            this.inputEdit.clearFocus();
        }
        resetChatTarget();
    }

    /** The room is paused: the keyboard goes down. */
    public void onPause() {
        hideKeyboard();
    }
}
