package com.quavatro.cyvozo.business.user.account.ui.view;

import android.view.View;

import com.quavatro.cyvozo.common.util.ClipboardUtil;

/**
 * Click on the id line of a user's home page: copies the user's numeric id to the clipboard.
 */
class ProfileClickListener implements View.OnClickListener {

    private final UserHomeNewHeadView headView;

    ProfileClickListener(UserHomeNewHeadView headView) {
        this.headView = headView;
    }

    @Override
    public void onClick(View v) {
        if (headView.user != null) {
            ClipboardUtil.copyToClipboard(v.getContext(), String.valueOf(headView.user.id), true);
        }
    }
}
