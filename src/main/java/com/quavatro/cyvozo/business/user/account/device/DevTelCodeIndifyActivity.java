/*
 * Collects the verification code for the device check and logs in with it, using the phone,
 * country code and request id passed in by DevIndifyActivity. A FillBlankView takes the code; it
 * gets focus and a soft keyboard 500 ms after onCreate, and the title-bar confirm button submits
 * it. The login call sends the request id, the RSA-encrypted country digits plus phone, the raw
 * code, and a hash of "digits+phone#code". On success the other login pages are closed, the result
 * is stored in UserManager and the phone account is saved. LoginService then takes over for a
 * first login; otherwise follows are synced, an event is posted and the main screen opens.
 */
package com.quavatro.cyvozo.business.user.account.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.crypto.RsaUtil;
import com.quavatro.cyvozo.base.utils.encode.Base64Util;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.user.account.ui.widget.FillBlankView;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.util.UserViewHelper;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.log.LoginTracker;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;

public class DevTelCodeIndifyActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    private FillBlankView codeInput;

    private String phoneNum;
    private String countryCode;
    private String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_tel_code_indify);

        readIntentExtras();

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(this);
        Button rbtn = findViewById(R.id.rbtn);
        rbtn.setText(getString(R.string.confirm));
        rbtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rbtn, View.VISIBLE);
        rbtn.setOnClickListener(this);

        TextView title = findViewById(R.id.title);
        title.setText(AppUtils.getString(R.string.device_indify));

        // 验证码
        codeInput = findViewById(R.id.fill_blank_view);
        codeInput.setOriginalText("000000");
        codeInput.setOnClickListener(this);
        codeInput.setOnTextMatchedListener(new FillBlankView.OnTextMatchedListener() {
            @Override
            public void onTextMatched(boolean isMatched, String inputText) {
            }
        });

        // Runs on the base class's mHandler 500 ms after onCreate, focusing the input before
        // startInput.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput(codeInput);
                codeInput.startInput();
            }
        }, 500);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // All three extras are required; without them finish() is called, but onCreate still
        // builds the views.
        if (intent == null
                || !intent.hasExtra("TEL_NUM")
                || !intent.hasExtra("COUNTRY_NUM")
                || !intent.hasExtra("REQUEST_ID")) {
            finish();
            return;
        }

        phoneNum = intent.getStringExtra("TEL_NUM");
        countryCode = intent.getStringExtra("COUNTRY_NUM");
        requestId = intent.getStringExtra("REQUEST_ID");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (ClickUtils.isFastDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fill_blank_view:
                focusInput(codeInput);
                break;
            // rbtn is the title-bar button labelled confirm in onCreate; tapping it submits
            // straight away, with no loading dialog.
            case R.id.rbtn:
                // 登录

                submitLogin();

                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard that focusInput opened, so it does not stay up after the screen is
        // left.
        hideSoftInput(this);
    }

    /**
     * 焦点
     *
     * @param editText 要获取焦点的{@link EditText}
     */
    private void focusInput(EditText editText) {
        // The view is made focusable in both modes before requestFocus, so the focus request can
        // take; the soft input is then shown for that view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    // 登录
    private void submitLogin() {

        // "+86", "13812345678" and code "123456" give "8613812345678#123456", which is hashed; the
        // code itself is also sent unhashed.
        String loginSecret = getCountryCodeDigits() + phoneNum + "#" + getInputCode();
        String rsaPhoneCode = encryptPhone();
        PhoneLoginCtrl.loginByPhoneCode(loginCallback, requestId, rsaPhoneCode, getInputCode(),
                HashUtil.hash(loginSecret.getBytes())).subscribe();

    }

    /**
     * Same as in DevIndifyActivity: on any failure the trace is printed and "" is returned and
     * sent.
     */
    private String encryptPhone() {
        String phone = phoneNum;
        String areaCode = getCountryCodeDigits();
        phone = areaCode + phone;

        String rsaPhone = "";

        try {
            InputStream inPublic = this.getResources().getAssets().open("rsa_public_key.pem");
            PublicKey publicKey = RsaUtil.loadPublicKey(inPublic);
            byte[] encryptByte = RsaUtil.encrypt(phone.getBytes(Charset.forName("UTF-8")), publicKey);
            rsaPhone = Base64Util.encode(encryptByte);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rsaPhone;
    }

    // 获取输入的验证码
    private String getInputCode() {
        // Trimmed, so padding around the filled characters is not sent.
        return codeInput.getFilledText().trim();
    }

    private String getCountryCodeDigits() {
        String areaCode = countryCode;
        if (!TextUtils.isEmpty(areaCode)) {
            areaCode = areaCode.replace("+", "");
        }
        return areaCode;
    }


    private HttpCallback<DataResponse<LoginResultModel>> loginCallback = new HttpCallback<DataResponse<LoginResultModel>>() {

        @Override
        public void onSuccess(DataResponse<LoginResultModel> rsp) {
            // A null response is ignored, with no dialog and no tracking.
            if (rsp != null) {
                LoginResultModel model = rsp.getData();
                // A response with no data counts as failure and is tracked with code -1 and the
                // generic login failure text.
                if (model == null) {
                    // 登录失败
                    String errmsg = AppUtils.getString(R.string.login_phone_fail);
                    int errCode = -1;
                    LoginTracker.trackLoginResult("phone", -1, errCode, errmsg, null);
                    DialogHelper.showTipDialog(DevTelCodeIndifyActivity.this, errmsg);
                    return;
                }
                // 登录成功
                ServiceCenter.getService(LoginService.class).finishLoginPages();
                // setLoginResult must run before savePhoneAccount, because savePhoneAccount reads
                // the uid back from UserManager.
                UserManager.getInstance().setLoginResult(model);
                UserViewHelper.savePhoneAccount(getCountryCodeDigits() + phoneNum, UserManager.getInstance().getUid());
                // Tracks 1 for a first login and 0 otherwise, with error code 0.
                LoginTracker.trackLoginResult("phone", model.first_login ? 1 : 0, 0, "", null);


                // A first login is handed to LoginService, and onLoginSuccess is not run.
                if (model.first_login) {
                    ServiceCenter.getService(LoginService.class).onFirstLogin(DevTelCodeIndifyActivity.this, model);
                } else {
                    onLoginSuccess(model);
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            if (TextUtils.isEmpty(msg) || code == -1) msg = AppUtils.getString(R.string.login_phone_fail);
            DialogHelper.showTipDialog(DevTelCodeIndifyActivity.this, msg);
            LoginTracker.trackLoginResult("phone", -1, code, msg, null);
        }
    };

    private void onLoginSuccess(LoginResultModel model) {
        String localSecretString = "IKLOGIN#SALT_PLACEHOLDER#" + UserManager.getInstance().getSession() + "#"
                + UserManager.getInstance().getUid()
                + "#SALT_PLACEHOLDER";

        if (!TextUtils.isEmpty(model.secret)
                && !model.secret.equals(HashUtil.hashText(localSecretString))) {
            // 密匙不一致时不做处理
        }
        // Follow sync and event 1001 are posted before leaving, once UserManager already holds the
        // new login.
        FollowManager.getInstance().syncFollowList();
        EventCenter.getInstance().post(1001, 0, 0, null);

        goToMain();
    }

    private void goToMain() {
        // The main screen opens and then this activity finishes, so back navigation does not
        // return to code entry.
        DMGT.gotoMain(this);
        finish();

    }
}
