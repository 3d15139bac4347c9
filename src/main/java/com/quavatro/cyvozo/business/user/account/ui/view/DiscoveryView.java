/*
 * Settings page view with a title bar and two toggles, one for the gift switch in GiftSwitchConfig
 * and one that turns DoKit on or off. initView inflates the layout, applies the current states,
 * and registers this view as the listener for both toggles. onCheckedChanged then routes each
 * change by view id. The DoKit state lives in a static field shared by every instance and starts
 * as true, so it carries over when the view is rebuilt within the same process.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.mechanism.config.GiftSwitchConfig;
import com.quavatro.cyvozo.dokit.DoKitSwitch;

/**
 * 我的-发现页面的View setting
 */
public class DiscoveryView extends CyvoZoBaseView implements CompoundButton.OnCheckedChangeListener {

    private GlobalTitleBar titleBar;
    /**
     * Static and only changed by the toggle, so it remembers the last DoKit choice across
     * instances of this view.
     */
    static boolean doKitChecked=true;

    public DiscoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.user_discovery);

        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(AppUtils.getString(R.string.settings_title));
        titleBar.setStyle(0);
        // Back press finishes the host, which must be a CyvoZoBaseActivity or the cast throws.
        titleBar.setOnClick(() -> {
            ((CyvoZoBaseActivity) getContext()).finish();
            return;
        });
        ToggleButton tgl = findViewById(R.id.togglebtn_gift_switch);
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not call setGiftSwitchOpen again.
        tgl.setChecked(GiftSwitchConfig.isGiftSwitchOpen());
        tgl.setOnCheckedChangeListener(this);
        ToggleButton doKitToggleBtn = findViewById(R.id.togglebtn_dokit_switch);
        int visibility = View.VISIBLE;
        //未曝光分支隐藏
        if(DoKitSwitch.shouldHideEntry()) {
            visibility = View.GONE;
        }
        doKitToggleBtn.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(doKitToggleBtn, visibility);
        doKitToggleBtn.setChecked(doKitChecked);
        doKitToggleBtn.setOnCheckedChangeListener(this);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        switch (buttonView.getId()) {
            case R.id.togglebtn_gift_switch:
                GiftSwitchConfig.setGiftSwitchOpen(isChecked);
                break;
            //debug界面入口保持打开状态
            case R.id.togglebtn_dokit_switch:
                // Recorded before enable or disable runs, so the next initView shows the user's
                // last choice.
                doKitChecked = isChecked;
                if(isChecked) {
                    DoKitSwitch.enable();
                }else {
                    DoKitSwitch.disable();
                }
                break;
            default:
                break;
        }
    }
}
