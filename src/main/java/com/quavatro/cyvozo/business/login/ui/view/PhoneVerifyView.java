package com.quavatro.cyvozo.business.login.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.R;

/**
 * The phone form that verifies an account: an account locked after a sign-in (or one binding a
 * phone) is unlocked by a code sent to a phone, which is then bound to it and signs it in.
 */
public class PhoneVerifyView extends PhoneLoginView {

    private int relieveUid;

    public PhoneVerifyView(Context context) {
        super(context);
    }

    public PhoneVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_phone_title)).setText(R.string.login_phone_verify_title);
    }

    public void setRelieveUid(int relieveUid) {
        this.relieveUid = relieveUid;
    }

    @Override
    protected int relieveUid() {
        return relieveUid;
    }
}
