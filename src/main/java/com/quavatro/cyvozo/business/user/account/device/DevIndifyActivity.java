/*
 * Shows a masked phone number for device verification and, on tap, asks the server to send a login
 * verification code to that number. The number and country code come from the launching Intent,
 * and onCreate reads them before building the views. The request carries the country digits plus
 * the number, RSA-encrypted with a bundled public key and Base64-encoded, together with a hash of
 * that same string. On success the code-entry screen opens with the phone, country code and
 * returned request id. One loading dialog is shown on tap and dismissed on any response, pause or
 * destroy.
 */
package com.quavatro.cyvozo.business.user.account.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.crypto.RsaUtil;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.base.utils.encode.Base64Util;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.user.account.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.mechanism.log.LoginTracker;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.PublicKey;

public class DevIndifyActivity extends CyvoZoBaseActivity implements View.OnClickListener {


    private TextView telNumText;
    private TextView indifyNowText;
    private TextView telUselessText;

    private InkeLoadingDialog loadingDialog;

    /**
     * The empty defaults keep onCreate working when readIntentExtras calls finish(), since
     * finish() does not stop the rest of onCreate.
     */
    private String telNum = "";
    private String countryCode = "";
    private String requestId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_indify);

        readIntentExtras();
        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(this);

        TextView title = findViewById(R.id.title);
        title.setText(AppUtils.getString(R.string.device_indify));

        telNumText = findViewById(R.id.tel_num);
        indifyNowText = findViewById(R.id.indify_now);
        telUselessText = findViewById(R.id.tel_useless);
        indifyNowText.setOnClickListener(this);
        telUselessText.setOnClickListener(this);

        // The first and last three characters are kept: "13812345678" becomes "138*****678". A
        // six-character number such as "123456" becomes "123*****456", and numbers of five
        // characters or fewer are shown unmasked.
        if(telNum.length() > 5)
            telNumText.setText(telNum.substring(0, 3) + "*****" + telNum.substring(telNum.length() - 3, telNum.length()));
        else
            telNumText.setText(telNum);


    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Both extras are required; without them the activity finishes, but the caller still goes
        // on building views with the empty defaults.
        if (intent == null
                || !intent.hasExtra("TEL_NUM")
                || !intent.hasExtra("COUNTRY_NUM")) {
            finish();
            return;
        }

        telNum = intent.getStringExtra("TEL_NUM");
        countryCode = intent.getStringExtra("COUNTRY_NUM");
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Rapid repeat taps are dropped before any branch, so a single tap cannot start two
        // requests.
        if (ClickUtils.isFastDoubleClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.indify_now:
                // The dialog is shown before the network check; requestVerifyCode hides it again
                // when there is no network.
                showLoading();
                requestVerifyCode();
                break;
            case R.id.tel_useless:
                DMGT.showTelUseless(this);
                break;
        }
    }

    private void requestVerifyCode() {
        if(Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK)
        {
            hideLoading();
            ToastUtil.show(this.getResources().getString(R.string.network_no_avaliable_check));
        }
        else
        {

            // subscribe() starts the request with purpose "login", and the result arrives in
            // verifyCallback.
            PhoneLoginCtrl.requestPhoneCode(verifyCallback, encryptPhone(), getCountryCodeType(), buildCodeSecret(), "login").subscribe();
        }
    }

    /**
     * "+86" is stripped to "86" and maps to "cn"; every other code, including empty, maps to
     * "other".
     */
    private String getCountryCodeType() {
        String mCountryCode = getCountryCodeDigits();
        if ("86".equals(mCountryCode)) {
            return "cn";
        }
        return "other";
    }

    /**
     * Removes every "+" in the code; a null or empty code is returned unchanged.
     */
    private String getCountryCodeDigits() {
        String areaCode = countryCode;
        if (!TextUtils.isEmpty(areaCode)) {
            areaCode = areaCode.replace("+", "");
        }
        return areaCode;
    }

    private String encryptPhone() {
        String phone = telNum;
        String areaCode = getCountryCodeDigits();
        // "+86" and "13812345678" give "8613812345678", which is then encrypted.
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

    private String buildCodeSecret() {
        String areaCode = getCountryCodeDigits();
        // The same digits-plus-number string as encryptPhone, hashed from UTF-8 bytes.
        String codeSecret = areaCode + telNum;
        return HashUtil.hash(codeSecret.getBytes(Charset.forName("UTF-8")));
    }

    private HttpCallback<DataResponse<PhoneVoiceCodeModel>> verifyCallback = new HttpCallback<DataResponse<PhoneVoiceCodeModel>>() {

        @Override
        public void onSuccess(DataResponse<PhoneVoiceCodeModel> rsp) {
            // The dialog is dismissed before any branch, so it never outlives a response.
            hideLoading();
            if (rsp != null) {
                PhoneVoiceCodeModel model = rsp.getData();
                // A response with no data counts as a failure: the request id is cleared, "-1" is
                // tracked and the generic error is shown.
                if (model == null) {
                    clearRequestId();

                    String errmsg = AppUtils.getString(R.string.login_phone_get_captcha_fail);
                    String errCode = "-1";
                    LoginTracker.trackCaptchaRequest(errCode, errmsg);
                    DialogHelper.showTipDialog(DevIndifyActivity.this, errmsg);

                    return;
                }
                LoginTracker.trackCaptchaRequest("0", "");
                // The request id is stored and passed on, and the next screen needs it to log in.
                requestId = model.request_id;
                DMGT.showDevTelCodeIndify(DevIndifyActivity.this, telNum, countryCode, requestId);
            }
        }

        @Override
        public void onFail(int code, String msg) {
            // An empty message or code -1 is replaced with the generic captcha failure text before
            // it is shown and tracked.
            if (TextUtils.isEmpty(msg) || code == -1) msg = AppUtils.getString(R.string.login_phone_get_captcha_fail);
            DialogHelper.showTipDialog(DevIndifyActivity.this, msg);
            LoginTracker.trackCaptchaRequest("-1", msg);
            clearRequestId();
            hideLoading();
        }
    };

    private void clearRequestId() {
        this.requestId = "";
    }

    // 设置对话框相关状态
    private void showLoading() {
        // An existing dialog is dismissed and shown again rather than replaced, so only one dialog
        // exists at a time.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog.showDialog();
        } else {
            loadingDialog = new InkeLoadingDialog(this);
            loadingDialog.showDialog();
        }
    }

    /**
     * Nulling the field after dismissal makes repeated calls from onPause and onDestroy do
     * nothing, and the next showLoading builds a new dialog.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }
}
