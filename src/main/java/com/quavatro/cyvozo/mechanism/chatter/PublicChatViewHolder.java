/*
 * Renders one public chat message in a room: bind sizes the text and colors it by the sender's
 * gender, and the stored message then drives both gestures. Tapping the text opens a user-info
 * dialog for the sender, using the creator variant when RoomManager reports the current user as
 * creator. A long press posts a ChatMessageEvent with the sender's formatted nick and id on
 * EventBus. Both the dialog and the event need a bound message that has a sender.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.AppExtKt;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.event.ChatMessageEvent;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

import de.greenrobot.event.EventBus;

public class PublicChatViewHolder extends ChatterViewHolder implements View.OnLongClickListener {

    protected PublicMessage message;
    protected TextView contentText;
    public static int layoutRes = R.layout.cell_room_publicchat;
    protected boolean highlighted = false;
    protected String prefix = "";
    protected String source;
    private boolean hidden = false;

    private RoomUserInfoBaseDialog.RoomUserInfoListener userInfoListener;

    public PublicChatViewHolder(View view) {
        super(view);
    }

    public PublicChatViewHolder(View view, String source) {
        this(view);
        this.source = source;
    }

    @Override
    protected void setupViews() {
        contentText = (TextView) findView(R.id.txt_chat_content);
        // A mask of 0 turns off automatic linking, so URLs or numbers in chat text stay plain and
        // taps reach onClick instead of a link.
        contentText.setAutoLinkMask(0);
        contentText.setOnClickListener(this);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizePx());
        int maxWidth = this.getMaxContentWidth();
        contentText.setMaxWidth(maxWidth);
        contentText.setOnLongClickListener(this);
    }

    int getMaxContentWidth() {
        return ChatterWidthUtil.getWidth();
    }

    @Override
    public void bind(PublicMessage m, int pos) {
        super.bind(m, pos);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizePx());
        // Stored before the null check, so binding a null message also drops the previous one and
        // disables both gestures.
        message = m;
        if (m == null || m.fromUser == null) { return; }
        // Gender 1 selects maleColor; every other value, including unknown ones, falls to
        // femaleColor.
        if (m.fromUser.gender == 1) {
            contentText.setTextColor(maleColor);
        } else {
            contentText.setTextColor(femaleColor);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.txt_chat_content:
                if (message == null || message.fromUser == null) { return;}
                if (itemView == null) { return; }

                RoomUserInfoBaseDialog dialog;
                if (RoomManager.isCreator()) {
                    // The cast requires the item view to have been inflated with an Activity
                    // context; any other context throws ClassCastException here.
                    dialog = new MyRoomUserInfoDialog((Activity) this.itemView.getContext());
                } else {
                    dialog = new RoomUserInfoDialog((Activity) this.itemView.getContext());
                }

                dialog.bindUser(message.fromUser, true, null, "");
                // A room-wide privateChatListener on RoomManager takes precedence over this
                // holder's own listener.
                if (RoomManager.ins().privateChatListener == null) {
                    dialog.setListener(this.userInfoListener);
                } else {
                    dialog.setListener(RoomManager.ins().privateChatListener);
                }
                EventCenter.getInstance().dispatch(3036, 0, 0, dialog);
                dialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Returning true consumes the press so no tap follows it; a missing message, one sent by the
     * current user, or a failed post returns false and lets the press pass through.
     */
    @Override
    public boolean onLongClick(View view) {
        if (message == null || message.fromUser == null) { return false;}
        if (itemView == null) {
            return false;
        }
        if (isSelf(message.fromUser)) {
            return false;
        }

        try {
            EventBus.getDefault().post(new ChatMessageEvent(ClipboardUtil.formatUser(message.fromUser.nick, message.fromUser.id)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected int getTextSizePx() {
        return AppExtKt.dpToPx(13);
    }
}
