package com.quavatro.cyvozo.business.user.account.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.entity.notify.NotifyStatModel;
import com.quavatro.cyvozo.business.user.account.model.UserNotifyModelImpl;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The message do-not-disturb setting: the switch shows the push switch the server holds
 * (notify/stat; "off" means do not disturb) and sets it (notify/switch). When the server refuses
 * a change, the switch goes back.
 */
public class UserSettingMsgNoDisturbActivity extends CyvoZoBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private CompoundButton noDisturbSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_msg_no_disturb);
        GlobalTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(ResourceUtils.getString(R.string.no_disturb_title));
        titleBar.setOnClick(this::finish);
        noDisturbSwitch = findViewById(R.id.no_disturb_switch);
        noDisturbSwitch.setEnabled(false);
        subscriptions.add(UserNotifyModelImpl.notifyStat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showState, this::showStateError));
    }

    /** The state could not be fetched: says so and closes, so the screen can be opened again. */
    private void showStateError(Throwable e) {
        Toast.makeText(this, R.string.common_widget_load_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showState(HttpResponse<NotifyStatModel> response) {
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return;
        }
        setChecked("off".equals(response.getData().stat));
        noDisturbSwitch.setEnabled(true);
        noDisturbSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean noDisturb) {
        subscriptions.add(UserNotifyModelImpl.notifySwitch(noDisturb ? "off" : "on")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response == null || !response.isSuccess()) {
                        setChecked(!noDisturb);
                    }
                }, e -> setChecked(!noDisturb)));
    }

    /** Sets the switch without sending it. */
    private void setChecked(boolean checked) {
        noDisturbSwitch.setOnCheckedChangeListener(null);
        noDisturbSwitch.setChecked(checked);
        noDisturbSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }
}
