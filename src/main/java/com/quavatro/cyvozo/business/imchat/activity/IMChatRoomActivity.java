package com.quavatro.cyvozo.business.imchat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.business.imchat.view.IMChattingView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

/**
 * The private chat with one user (DMGT.gotoChatRoom): shows an {@link IMChattingView} for the
 * user in the "user_info" extra; the other extras (peer_type, pv_enter, follow_from, is_shield,
 * gift_show ...) go to the view as they are.
 */
public class IMChatRoomActivity extends OnePageSwipebackActivity {

    @Override
    protected void initView() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        ViewParam param = new ViewParam();
        param.data = extras == null ? null : extras.get("user_info");
        param.peerType = intent.getIntExtra("peer_type", 0);
        param.extras = extras;
        showView(IMChattingView.class, param);
        // As IMChatRoomChatDialog does: the chat view builds itself in init(), once it is in its container.
        currentView.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != currentView) {
            currentView.release();
        }
    }
}
