/*
 * Phone verification screen that slides in and out like the login screen. It inflates
 * PhoneVerifyView and initialises it. It then passes along an optional relieve_uid from the
 * launching intent. The view is released on destroy.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.login.ui.view.PhoneVerifyView;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

/**
 * 手机号登录验证Activity
 */
@ActivityConfig(transparentStatusBar = true, lightStatusBar = true, fitsSystemWindows = true)
public class PhoneVerifyActivity extends CyvoZoBaseActivity {

    private PhoneVerifyView verifyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playEnterAnimation();
        setContentView(R.layout.activity_phone_verify);
        verifyView = findViewById(R.id.layout_phone_view);
        verifyView.init();
        Intent intent = getIntent();
        // setRelieveUid runs after init; with no relieve_uid extra the value is 0.
        if(intent!=null){
            int relieveUid = intent.getIntExtra("relieve_uid", 0);
            verifyView.setRelieveUid(relieveUid);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding the transition after super.finish makes the screen slide out downward.
        playExitAnimation();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy.
        verifyView.release();
        super.onDestroy();
    }

    private void playEnterAnimation() {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    private void playExitAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }
}
