/*
 * Collects a trimmed nickname and a gender choice and posts them as one update request. On success
 * it broadcasts a completed bind on the EventBus and closes the hosting activity. init() must run
 * before any click, because it inflates the layout and fills the view fields that onClick reads.
 * The request's subscription is kept so that detaching the view can cancel it.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.event.LoginPhoneBindEvent;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/**
 * The first-login page's form: a nickname and a gender, saved to the new account's profile; then
 * the login screen is told the sign-in is done (LoginPhoneBindEvent) and this page closes.
 */
public class PhoneInfoEditView extends LinearLayout implements View.OnClickListener {

    private EditText nickInput;
    private RadioGroup genderGroup;
    private View submitButton;
    /**
     * Holds the latest profile request; each submit replaces it, and onDetachedFromWindow cancels
     * whatever it holds.
     */
    private Subscription subscription;

    public PhoneInfoEditView(Context context) {
        super(context);
    }

    public PhoneInfoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called once after construction; neither constructor inflates the layout, so until
     * then every view field is null.
     */
    public void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_phone_info_edit, this);
        nickInput = findViewById(R.id.et_nick);
        genderGroup = findViewById(R.id.rg_gender);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing here keeps the callbacks from touching the views or finishing the activity
        // after the view has left the window.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // A rapid second tap is dropped, so one press sends at most one request.
        if (ClickUtils.isFastClick(v) || v.getId() != R.id.btn_submit) {
            return;
        }
        String nick = nickInput.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            ToastDispatcher.show(getContext().getString(R.string.login_info_nick_empty));
            return;
        }
        int checked = genderGroup.getCheckedRadioButtonId();
        if (checked == View.NO_ID) {
            ToastDispatcher.show(getContext().getString(R.string.login_info_gender_empty));
            return;
        }
        ReqUpdateInfoParam param = new ReqUpdateInfoParam();
        param.nick = nick;
        // Any checked button other than rb_male maps to 0, so the female button sends 0.
        param.gender = checked == R.id.rb_male ? 1 : 0;
        // The button stays disabled until the request succeeds or fails, so a second submit cannot
        // start while one is pending.
        submitButton.setEnabled(false);
        subscription = HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), new HttpCallback<HttpResponse<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse<BaseModel> response) {
                submitButton.setEnabled(true);
                // The event is posted before finishing so the login screen behind learns the
                // sign-in is complete; the activity closes only when the view's context is itself
                // an Activity.
                EventBus.getDefault().post(new LoginPhoneBindEvent(true));
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                submitButton.setEnabled(true);
                // A server message is shown as is; an empty one falls back to the generic
                // save-failure text.
                ToastDispatcher.show(TextUtils.isEmpty(msg) ? getContext().getString(R.string.login_info_save_fail) : msg);
            }
        }, (byte) 0).subscribe();
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/update_info", builder = InkeDefaultURLBuilder.class)
    private static class ReqUpdateInfoParam extends ParamEntity {
        public String nick;
        /** 1 male, 0 female. */
        public int gender;
    }
}
