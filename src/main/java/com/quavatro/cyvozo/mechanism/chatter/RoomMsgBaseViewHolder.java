/*
 * Binds a room chat row whose text is colored by the sender's gender, and handles taps and long
 * presses on that text. A tap opens a user-info dialog for the sender. A long press on someone
 * else's message posts that user's label on EventBus. Both handlers read the message stored by
 * bindData.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.event.ChatUserLongClickEvent;
import com.quavatro.cyvozo.common.util.SpannableUtil;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

import de.greenrobot.event.EventBus;

public class RoomMsgBaseViewHolder extends MsgBaseViewHolder implements View.OnLongClickListener {

    protected String chatType;

    protected TextView contentView;

    public static int layoutId = R.layout.cell_room_publicchat;

    protected boolean isHighlighted = false;

    protected String content = "";

    protected PublicMessage message;
    private RoomUserInfoBaseDialog.RoomUserInfoListener userInfoListener;
    private boolean enabled = false;

    public RoomMsgBaseViewHolder(View itemView) {
        super(itemView);
    }

    public RoomMsgBaseViewHolder(
            View itemView,
            String chatType) {
        this(itemView);
        this.chatType = chatType;
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.txt_chat_content);
        contentView.setAutoLinkMask(0);
        contentView.setOnClickListener(this);
        // The size is in raw pixels. bindData applies it again, so recycled rows pick up any
        // change in the chat text size.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        int widthPixels = getMaxWidth();
        contentView.setMaxWidth(widthPixels);
        contentView.setOnLongClickListener(this);
    }

    /**
     * Package-private, so holders in this package can override it to allow a different maximum
     * width.
     */
    int getMaxWidth() {
        return ChatterWidthUtil.getWidth();
    }

    @Override
    public void bindData(PublicMessage input, int position) {
        super.bindData(input, position);

        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());

        this.message = input;
        // If the message or its sender is null, the text keeps the color the recycled row had
        // before.
        if (input != null && input.fromUser != null) {
            if (input.fromUser.gender == 1) {
                //男
                contentView.setTextColor(maleNameColor);
            } else {
                //女
                contentView.setTextColor(femaleNameColor);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);

        switch (v.getId()) {
        case R.id.txt_chat_content:
            // The cast below requires the row's context to be an Activity.
            if (message != null && message.fromUser != null && itemView != null) {
                RoomUserInfoBaseDialog dialog;
                // Room creators get the MyRoomUserInfoDialog variant; everyone else gets
                // RoomUserInfoDialog.
                if (RoomManager.isCreator()) {
                    dialog = new MyRoomUserInfoDialog((Activity) itemView.getContext());
                } else {
                    dialog = new RoomUserInfoDialog((Activity) itemView.getContext());
                }
                dialog.bindUser(message.fromUser, true, null, "");
                // A room-wide privateChatListener takes precedence; the holder's own listener is
                // used only when that is null.
                if (RoomManager.ins().privateChatListener == null) {
                    dialog.setListener(userInfoListener);
                } else {
                    dialog.setListener(RoomManager.ins().privateChatListener);
                }
                // Event 3036 carries the dialog and is dispatched before show(), so receivers get
                // the dialog before it appears.
                EventCenter.getInstance().dispatch(3036, 0, 0, dialog);
                dialog.show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        boolean longclicked = false;
        // Long presses on your own messages are ignored, and returning false leaves the event
        // unconsumed.
        if (message != null && message.fromUser != null && itemView != null && !isSelf(message.fromUser)) {
            try {
                EventBus.getDefault().post(
                        new ChatUserLongClickEvent(
                                UserViewHelper.buildUserLabel(message.fromUser.nick, message.fromUser.id)));
                // This is set only after the post succeeds; if building the label or posting
                // throws, the method reports the press as not handled.
                longclicked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return longclicked;

    }

    /**
     * Hook for subclasses that need a different text size; it is read both in initViews and in
     * bindData.
     */
    protected int getTextSize() {
        return SpannableUtil.getChatTextSize();
    }
}
