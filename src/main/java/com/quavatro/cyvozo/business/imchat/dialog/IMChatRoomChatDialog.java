/*
 * Shows a private chat with one user as a dialog anchored to the bottom of the screen, hosting an
 * IMChattingView under a tap strip. The constructor sizes the strip, stores the follow source, and
 * builds the chat view from the peer data and the page-view extras. The back button, the tap
 * strip, a LiveRoomEvent and the system back key all go through one rule: the chat view's
 * handleBackPressed() is asked first, and the dialog is dismissed only when it returns false.
 * dismiss() tells IMChatManager, clears the NotFromRoomState flag while in a room, and then posts
 * a ChatDialogDismissEvent.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.manager.IMChatManager;
import com.quavatro.cyvozo.business.imchat.view.IMChattingView;
import com.quavatro.cyvozo.business.room.event.ChatDialogDismissEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.NotFromRoomState;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.event.LiveRoomEvent;

import de.greenrobot.event.EventBus;

public class IMChatRoomChatDialog extends CommonDialog implements View.OnClickListener {

    /**
     * This is null if no user was given or the factory returned no view. Only onBackPressed checks
     * for null before using it.
     */
    private IMChattingView chattingView;
    private UserModel userModel;
    private String followFrom = "";

    /**
     * peerType, the user model and the extras are passed to the chat view through a ViewParam. The
     * dialog itself keeps only the user model and followFrom.
     */
    public IMChatRoomChatDialog(Activity context, UserModel userModel, int peerType, boolean isShield, String
            followFrom, String pvEnter, String pvManner) {
        super(context, R.style.RoomPrivateChatDialog);
        setOwnerActivity(context);
        setContentView(R.layout.dialog_room_privatechat);

        clickView = findViewById(R.id.click_view);
        int totalHeight = DensityUtils.getScreenHeight(ResourceUtils.getAppContext());
        int statusBarHeight = DisplayUtils.getStatusBarHeight(ResourceUtils.getAppContext());
        // The chat area is 530dp tall, and the strip gets the rest of the window (screen minus
        // status bar). With a 2340px screen, an 80px status bar and density 3, the strip is 2340 -
        // 80 - 1590 = 670px.
        int chatViewHeight = DensityUtils.dp2px(ResourceUtils.getAppContext(), 530.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ((totalHeight - statusBarHeight) - chatViewHeight));
        clickView.setLayoutParams(layoutParams);
        clickView.setOnClickListener(this);
        // This has to be assigned before setupChatView, because that method copies this.followFrom
        // into the "follow_from" extra.
        this.followFrom = followFrom;//被关注来源
        setupChatView(userModel, peerType, isShield, pvEnter, pvManner);
    }

    private View clickView;

    @Override
    protected void applyWindowLayout(Context context) {
        // The window is full width, screen height minus status bar tall, and anchored to the
        // bottom, so the strip plus the 530dp chat area fill it.
        setCanceledOnTouchOutside(true);
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        int totalHeight = DensityUtils.getScreenHeight(ResourceUtils.getAppContext());
        int statusBarHeight = DisplayUtils.getStatusBarHeight(ResourceUtils.getAppContext());
        this.getWindow().getAttributes().height = (totalHeight - statusBarHeight);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // The attributes are changed in place, so they must be written back for the new size and
        // gravity to take effect.
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    private void setupChatView(final UserModel userModel, int peerType, boolean isShield, String pvEnter,
                               String pvManner) {
        this.userModel = userModel;
        // With no user there is nothing to chat with: the dialog dismisses itself during
        // construction and no chat view is created. dismiss() still notifies IMChatManager and
        // posts ChatDialogDismissEvent.
        if (userModel == null) {
            dismiss();
            return;
        }

        Bundle extras = new Bundle();
        extras.putBoolean("is_shield", isShield);
        extras.putBoolean("is_dialog", true);
        extras.putString("follow_from", this.followFrom); // 被关注来源
        extras.putString("pv_enter", pvEnter);
        extras.putString("pv_manner", pvManner);

        ViewParam vp = new ViewParam();
        vp.peerType = peerType;
        vp.data = userModel;
        vp.extras = extras;

        chattingView = (IMChattingView) createView(IMChattingView.class, vp);
        // The dialog is the chat view's back listener, so the chat view's back button reaches
        // onClick below.
        chattingView.setBackClickListener(this);
    }

    /**
     * The factory is given getOwnerActivity(), which the constructor sets before setupChatView
     * runs. The view is added to the container, filling it, and init() is called only after it is
     * attached. A null class or a null factory result returns null and adds nothing.
     */
    protected CyvoZoBaseView createView(Class<?> clazz, ViewParam vp) {
        if (clazz == null) {
            return null;
        }
        CyvoZoBaseView view = ViewFactory.createView(getOwnerActivity(), clazz, vp);
        if (view == null) {
            return null;
        }
        getContainer().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.init();
        return view;
    }

    private ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.container);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back button and the tap strip let the chat view handle the press first. A true
        // result keeps the dialog open.
        if (id == com.galleza.ssvoice.R.id.back) {
            if (this.chattingView.handleBackPressed()) {
                return;
            }
            this.dismiss();
        } else if (id == R.id.click_view) {
            if (this.chattingView.handleBackPressed()) {
                return;
            }
            this.dismiss();
        }

    }

    /**
     * This runs on the main thread because of the EventBus 2 naming rule. A LiveRoomEvent closes
     * the dialog only if the chat view does not take the event as a back press.
     */
    public void onEventMainThread(LiveRoomEvent event) {
        if (this.chattingView.handleBackPressed()) {
            return;
        }
        this.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // Registration is guarded so that a repeated attach does not register the dialog twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        // The null check covers the case where no chat view was created. In that case the system
        // back key falls through to the default dialog handling.
        if (this.chattingView != null && this.chattingView.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(true);
        }
    }

    @Override
    public void dismiss() {
        // The manager is notified before the dialog closes, on every dismiss() call, including the
        // one made when no user model was given.
        IMChatManager.getInstance().onChatDismissed();

        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            NotFromRoomState.getInstance().setNotFromRoom(false);
        }

        // The event is posted last, after the window is gone and the room flag is updated, so
        // subscribers see the final state.
        EventBus.getDefault().post(new ChatDialogDismissEvent());
    }

}
