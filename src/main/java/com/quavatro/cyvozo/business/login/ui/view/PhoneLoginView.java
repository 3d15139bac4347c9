/*
 * Validates an 11-digit number and prefixes the country code. It then requests a code, sending the
 * number RSA-encrypted together with a hash of the same digits, and remembers the returned
 * request_id and the number it was issued for. Login sends that id, the encrypted digits, the
 * 6-digit code, a hash of "digits#code" and relieveUid(), which subclasses override. The result is
 * stored in UserManager and checked against a signature built from the stored session and uid.
 * init() registers with EventBus, so release() must be called to unregister it, cancel pending
 * requests and stop the countdown.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.crypto.RsaUtil;
import com.quavatro.cyvozo.base.utils.encode.Base64Util;
import com.quavatro.cyvozo.business.login.event.LoginPhoneBindEvent;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.user.account.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.entity.account.LoginTypeModel;
import com.quavatro.cyvozo.mechanism.event.CloseEvent;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.login.LoginService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.DataResponse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The phone sign-in form: a mainland phone number, a button that has the server send a code to it
 * (then counts down before a new one can be asked for), the code, and the login button. A signed-in
 * account goes on to the first-login page on its first login; otherwise the login screen behind
 * this one is told (LoginPhoneBindEvent) and loads the user. The hosting screen closes.
 */
public class PhoneLoginView extends LinearLayout implements View.OnClickListener {

    /** The entry point of the login screen that opened the phone login (for tracking). */
    public static String loginSource;

    /** How the hosting screen was opened ("FROM_LOGIN_DIALOG", "LOGIN_PHONE_BIND"). */
    public String fromSource;

    /**
     * Prefixed to the entered number for both the encrypted phone and every hash, e.g.
     * "13800000000" becomes "8613800000000".
     */
    static final String COUNTRY_CODE = "86";
    /**
     * Length of the resend lockout; the code button stays disabled this long after a code is sent.
     */
    private static final long RESEND_INTERVAL_MS = 60_000L;

    protected EditText phoneInput;
    protected EditText codeInput;
    protected TextView codeButton;
    protected View loginButton;

    /**
     * Set only when a code request returns a non-empty request_id; login refuses to run while it
     * is null.
     */
    private String requestId;
    /**
     * The number the current requestId was issued for, compared with the input at login so an
     * edited number needs a new code.
     */
    private String codePhone;
    private CountDownTimer countdown;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public PhoneLoginView(Context context) {
        super(context);
    }

    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_phone_login, this);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        codeButton = findViewById(R.id.btn_get_code);
        loginButton = findViewById(R.id.btn_login);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Cancelling the timer stops onTick from writing to the button after the screen is gone; the
     * isRegistered check lets release run more than once.
     */
    public void release() {
        subscriptions.clear();
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The account to verify with the phone; 0 signs in the phone's own account. */
    protected int relieveUid() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_get_code) {
            requestCode();
        } else if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.btn_back) {
            Activity activity = activity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for every posted CloseEvent, closing the hosting
     * activity from wherever the event was sent.
     */
    public void onEventMainThread(CloseEvent event) {
        Activity activity = activity();
        if (activity != null) {
            activity.finish();
        }
    }

    private String inputPhone() {
        return phoneInput.getText().toString().trim();
    }

    private void requestCode() {
        final String phone = inputPhone();
        // Accepts exactly 11 digits starting with 1, such as "13800000000"; a +86 prefix or inner
        // spaces fail the check.
        if (!phone.matches("1\\d{10}")) {
            ToastDispatcher.show(getContext().getString(R.string.login_phone_input_tip));
            return;
        }
        String digits = COUNTRY_CODE + phone;
        // Disabled until the request fails or, on success, until the countdown finishes.
        codeButton.setEnabled(false);
        Subscription s = PhoneLoginCtrl.requestPhoneCode(new HttpCallback<DataResponse<PhoneVoiceCodeModel>>() {
            @Override
            public void onSuccess(DataResponse<PhoneVoiceCodeModel> rsp) {
                PhoneVoiceCodeModel model = rsp.getData();
                // A success without a request_id is handled as a failure, re-enabling the button
                // and showing the generic message.
                if (model == null || TextUtils.isEmpty(model.request_id)) {
                    onFail(-1, null);
                    return;
                }
                requestId = model.request_id;
                codePhone = phone;
                ToastDispatcher.show(getContext().getString(R.string.login_phone_code_sent));
                codeInput.requestFocus();
                startCountdown();
            }

            @Override
            public void onFail(int code, String msg) {
                codeButton.setEnabled(true);
                // Code -1, as passed above for a missing request_id, always gets the generic text
                // even when a message is present.
                ToastDispatcher.show(TextUtils.isEmpty(msg) || code == -1
                        ? getContext().getString(R.string.login_phone_get_captcha_fail) : msg);
            }
        }, encrypt(digits), "cn", HashUtil.hash(digits), "login").subscribe();
        // Kept in the composite so release() can cancel the call if the view goes away first.
        subscriptions.add(s);
    }

    private void startCountdown() {
        // Ticks once a second; the label shows whole seconds left by integer division, so 59999 ms
        // shows 59.
        countdown = new CountDownTimer(RESEND_INTERVAL_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(getContext().getString(R.string.login_phone_code_resend_in,
                        (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText(R.string.login_phone_get_code);
            }
        }.start();
    }

    private void login() {
        final String phone = inputPhone();
        if (requestId == null || !phone.equals(codePhone)) {
            ToastDispatcher.show(getContext().getString(R.string.login_phone_code_first));
            return;
        }
        String code = codeInput.getText().toString().trim();
        // Exactly six digits, e.g. "123456"; the hash below joins them as "8613800000000#123456".
        if (!code.matches("\\d{6}")) {
            ToastDispatcher.show(getContext().getString(R.string.login_phone_code_tip));
            return;
        }
        String digits = COUNTRY_CODE + phone;
        loginButton.setEnabled(false);
        Subscription s = PhoneLoginCtrl.loginByPhoneCode(new HttpCallback<DataResponse<LoginResultModel>>() {
            @Override
            public void onSuccess(DataResponse<LoginResultModel> rsp) {
                // The button is re-enabled before onLoggedIn, which may still reject the result
                // and show a failure.
                loginButton.setEnabled(true);
                onLoggedIn(rsp.getData(), digits);
            }

            @Override
            public void onFail(int code, String msg) {
                loginButton.setEnabled(true);
                ToastDispatcher.show(TextUtils.isEmpty(msg) || code == -1
                        ? getContext().getString(R.string.login_phone_fail) : msg);
            }
        }, requestId, encrypt(digits), code, HashUtil.hash(digits + "#" + code), relieveUid()).subscribe();
        subscriptions.add(s);
    }

    private void onLoggedIn(LoginResultModel model, String digits) {
        if (model == null) {
            ToastDispatcher.show(getContext().getString(R.string.login_phone_fail));
            return;
        }
        UserManager users = UserManager.getInstance();
        users.setLoginType(new LoginTypeModel("login_type_phone"));
        // The result is stored first because the signature below reads the session and uid back
        // from UserManager.
        users.setLoginResult(model);
        // The server signs the session as the login dialog checks it; a missing or other
        // signature does not sign in.
        String sign = "IKLOGIN#YOUR_LOGIN_SIGN_PREFIX#" + users.getSession() + "#" + users.getUid()
                + "#YOUR_LOGIN_SIGN_SUFFIX";
        // A missing or non-matching secret calls logout on the result just stored and shows the
        // failure text instead of continuing.
        if (TextUtils.isEmpty(model.secret) || !model.secret.equals(HashUtil.hash(sign))) {
            users.logout();
            ToastDispatcher.show(getContext().getString(R.string.login_phone_fail));
            return;
        }
        EventCenter.getInstance().dispatch(1001, 0, 0, null);
        Activity activity = activity();
        // A first login with an activity to launch from goes to the first-login page instead of
        // posting the bind event; without an activity it falls through to the event.
        if (model.first_login && activity != null) {
            ServiceCenter.get(LoginService.class).onFirstLogin(activity, model);
        } else {
            EventBus.getDefault().post(new LoginPhoneBindEvent(true));
        }
        // The hosting screen closes on every successful path, including the first-login hand-off.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Reads the public key from assets on each call and returns Base64 of the RSA ciphertext; any
     * failure, such as a missing asset, yields an empty string that is still sent as the phone.
     */
    private String encrypt(String digits) {
        try (InputStream in = getContext().getAssets().open("rsa_public_key.pem")) {
            PublicKey key = RsaUtil.loadPublicKey(in);
            return Base64Util.encode(RsaUtil.encrypt(digits.getBytes(StandardCharsets.UTF_8), key));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null when the view sits in a non-Activity context, in which case navigation and closing are
     * skipped.
     */
    private Activity activity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
