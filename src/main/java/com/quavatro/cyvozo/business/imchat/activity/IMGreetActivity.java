package com.quavatro.cyvozo.business.imchat.activity;

import com.quavatro.cyvozo.business.imchat.view.IMGreetListView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

/**
 * The greetings sent to the user by people they do not chat with yet (DMGT.gotoIMGreet): shows an
 * {@link IMGreetListView}.
 */
public class IMGreetActivity extends OnePageSwipebackActivity {

    @Override
    protected void initView() {
        ViewParam param = new ViewParam();
        param.extras = getIntent().getExtras();
        showView(IMGreetListView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != currentView) {
            currentView.release();
        }
    }
}
