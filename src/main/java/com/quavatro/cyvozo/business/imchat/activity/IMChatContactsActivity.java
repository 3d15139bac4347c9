package com.quavatro.cyvozo.business.imchat.activity;

import com.quavatro.cyvozo.business.imchat.view.IMChatListView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

/**
 * The list of private chats (DMGT.gotoIMChatContacts): shows an {@link IMChatListView}, which
 * reads the "pv_enter" and "pv_sub" extras.
 */
public class IMChatContactsActivity extends OnePageSwipebackActivity {

    @Override
    protected void initView() {
        ViewParam param = new ViewParam();
        param.extras = getIntent().getExtras();
        showView(IMChatListView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != currentView) {
            currentView.release();
        }
    }
}
