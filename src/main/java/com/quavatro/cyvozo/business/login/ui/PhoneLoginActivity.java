/*
 * Full-screen phone-number login that slides in from the bottom and slides out on finish. It reads
 * a source tag from the intent and hands it to PhoneLoginView before init. On back press from the
 * bind flow, it posts LoginPhoneBindEvent(false) first. The view is released when the activity is
 * destroyed.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.login.event.LoginPhoneBindEvent;
import com.quavatro.cyvozo.business.login.ui.view.PhoneLoginView;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 手机号登录Activity
 */
@ActivityConfig(transparentStatusBar = true, lightStatusBar = true, fitsSystemWindows = true)
public class PhoneLoginActivity extends CyvoZoBaseActivity {

    private String fromSource = "";
    private PhoneLoginView loginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playEnterAnimation();
        setContentView(R.layout.activity_phone_login);
        // getStringExtra returns null when the extra is absent, replacing the "" default; the
        // constant-first equals on back press keeps a null harmless.
        fromSource = getIntent().getStringExtra("FROM_PHONE_LOGIN");
        loginView = findViewById(R.id.layout_phone_view);
        // Must be set before init, which runs on the next line.
        loginView.fromSource = this.fromSource;
        loginView.init();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is overridden after super.finish so the screen slides out downward.
        playExitAnimation();
    }

    @Override
    protected void onDestroy() {
        // The view is released before the base class tears the activity down.
        loginView.release();
        super.onDestroy();
    }

    private void playEnterAnimation() {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.empyt_anim);
    }

    private void playExitAnimation() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.push_bottom_out);
    }

    @Override
    public void onBackPressed() {
        // Only the "LOGIN_PHONE_BIND" source reports a failed bind; any other source, null
        // included, just goes back.
        if ("LOGIN_PHONE_BIND".equals(fromSource)) {
            EventBus.getDefault().post(new LoginPhoneBindEvent(false));
        }
        super.onBackPressed();
    }
}
