/*
 * Profile dialog that reports blacklist outcomes. While attached to a window it is registered on
 * EventBus, and it turns the BlacklistChangeEvent codes posted by the room settings sheet's
 * callbacks into toasts, closing itself on success. After a successful blacklist it also unfollows
 * the user if they were being followed.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.listener.IAccountClickListener;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.event.BlacklistChangeEvent;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserService;

import de.greenrobot.event.EventBus;

/**
 * 我的个人中心Dialog
 */
public class MyRoomUserInfoDialog extends RoomUserInfoBaseDialog {
    private static final String TAG = MyRoomUserInfoDialog.class.getSimpleName();

    public MyRoomUserInfoDialog(Context context) {
        super(context);
    }

    @Override
    public void bindUser(UserModel userModel, boolean check, IAccountClickListener iAccountClickListener, String liveId) {
        super.bindUser(userModel, check, iAccountClickListener, liveId);
    }

    /**
     * 设置个人中心点击事件
     */
    @Override
    protected void setNotFromRoom(IAccountClickListener iAccountClickListener) {
        accountListener = iAccountClickListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids a second registration if the dialog is attached again
        // without having been detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BlacklistChangeEvent event) {
        // Events for any other user are ignored, so only the displayed user's outcome is acted on.
        if (event == null || user == null) return;
        if (event.userId != user.id) return;

        // Codes 3 and 4 come from removal, 0 and 1 from adding. Only the success codes close the
        // dialog; failure codes keep it open with a retry toast.
        if (event.type == 3) {
            ToastDispatcher.show("解除拉黑成功");
            dismiss();
        } else if (event.type == 4) {
            ToastDispatcher.show("解除拉黑失败，请再次进入此页面重试");
        } else if (event.type == 0) {
            ToastDispatcher.show("拉黑成功");
            if (user != null && user.isFollowing) {
                LegacyTrackers.sendFollowAction(user.id,"otheruc","2"," "," "," "," ");
                UserInfoCtrl.getImpl().unfollowUser(user, new UserService.UserFollowCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onFollowStatus(boolean isFollowing) {
                        // The following flag changes only through this callback, so it stays true
                        // if the unfollow never reports a status.
                        user.isFollowing = isFollowing;
                    }
                });
            }
            dismiss();
        } else if (event.type == 1) {
            ToastDispatcher.show("拉黑失败，请再次进入此页面重试");
        }
    }

    @Override
    protected int getLayoutId() {
        return com.quavatro.cyvozo.R.layout.new_dialog_room_userinfo;
    }
}
