/*
 * Room member info dialog that uses the shared layout and base behaviour. It stores the account
 * click listener when one is set and drops it once the dialog is detached from its window.
 */
package com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo;

import android.app.Activity;

import com.quavatro.cyvozo.business.user.account.ui.listener.IAccountClickListener;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class RoomUserInfoDialog extends RoomUserInfoBaseDialog {
    private static final String TAG = RoomUserInfoDialog.class.getSimpleName();

    public RoomUserInfoDialog(Activity context) {
        super(context);
    }

    @Override
    public void bindUser(UserModel user, boolean isMe, IAccountClickListener accountListener, String status) {
        super.bindUser(user, isMe, accountListener, status);
    }

    /**
     * 设置个人中心点击事件
     */
    @Override
    protected void setNotFromRoom(IAccountClickListener iAccountClickListener) {
        this.accountListener = iAccountClickListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener after super runs means the dialog holds no listener once it leaves
        // the window.
        accountListener = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return com.quavatro.cyvozo.R.layout.new_dialog_room_userinfo;
    }
}
