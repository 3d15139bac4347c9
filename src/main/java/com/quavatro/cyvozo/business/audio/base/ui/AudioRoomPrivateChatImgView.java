/*
 * Shows the private chat icon with an unread badge. It refreshes the count from ChatRemindManager
 * at setup and on type-1 ChatUnreadEvents. A tap opens either the discover dialog or the contacts
 * dialog, depending on the room mode, and remembers that dialog. Any RoomEvent dismisses the
 * dialog while it is showing. Event handling runs only while the view is attached, since
 * registration follows attach and detach.
 */
package com.quavatro.cyvozo.business.audio.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatContactsListDialog;
import com.quavatro.cyvozo.business.imchat.event.ChatUnreadEvent;
import com.quavatro.cyvozo.business.imchat.manager.ChatRemindManager;
import com.quavatro.cyvozo.business.imchat.view.badgeview.IMChatBadgeView;
import com.quavatro.cyvozo.business.room.RoomState;
import com.quavatro.cyvozo.business.room.ui.dialog.DiscoverMxDialog;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.mechanism.event.RoomEvent;
import com.quavatro.cyvozo.room.msg.ui.event.RoomMessageUiEvent;

import de.greenrobot.event.EventBus;

public class AudioRoomPrivateChatImgView extends CustomBaseViewRelative implements View.OnClickListener {
    public ImageView chatImageView;
    private IMChatBadgeView badgeView;
    private Dialog currentDialog;
    /**
     * The source tag passed to the contacts dialog. The action bar sets it to "live".
     */
    private String fromSource = "";
    public AudioRoomPrivateChatImgView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_private_chat_img;
    }

    @Override
    protected void initViews() {
        this.chatImageView = findViewById(R.id.img_private_chat);
        this.chatImageView.setOnClickListener(this);
        badgeView = new IMChatBadgeView(getContext());
        // The badge is bound to the icon before the first count is shown, because setUnReadCount
        // uses badgeView.
        badgeView.setTargetView(this.chatImageView);
        refreshUnreadCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setFrom(String from) {
        this.fromSource = from;
    }

    private void refreshUnreadCount() {
        setUnReadCount(ChatRemindManager.getInstance().getUnreadCount());
    }

    private void setUnReadCount(int count) {
        badgeView.setBadgeCount(count);
    }


    public void onEventMainThread(ChatUnreadEvent event) {
        if (event == null) {
            return;
        }
        // Other unread event types leave the badge unchanged.
        if (event.type == 1) {
            refreshUnreadCount();
        }
    }


    public void onEventMainThread(RoomEvent roomEvent) {
        if (roomEvent == null) {
            return;
        }
        // The content of the RoomEvent is not inspected. Any room event closes the open dialog.
        if (isDialogShowing()) {
            currentDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_private_chat) {
            // A tap flagged by isFastClick for a 500 ms window is ignored, so rapid taps do not
            // stack dialogs.
            if (ClickUtils.isFastClick(500L, v)) {
                return;
            }
            try {
                if (RoomState.getInstance().isDiscoverMode()) {
                    currentDialog = new DiscoverMxDialog(getContext());
                } else {
                    // The cast requires the view's context to be an Activity. A failure is caught
                    // and printed.
                    currentDialog = new IMChatContactsListDialog((Activity) getContext(), fromSource);
                }
                currentDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted after every accepted tap, even if opening the dialog failed.
            EventBus.getDefault().post(new RoomMessageUiEvent());
        }
    }

    public boolean isDialogShowing() {
        // False before the first tap and after the dialog is dismissed.
        return currentDialog != null && currentDialog.isShowing();
    }
}
