/*
 * Settings panel with three toggles, show, buy and anim, plus entries that the host opens through
 * the click listener. syncToggles copies the presenter's state onto the toggles through
 * setToggles, which turns off change handling while setting them so the sync does not write back
 * to the presenter. A user change, when the network is available, sends the show toggle to
 * setVisible and the buy and anim toggles together to setControlsEnabled.
 */
package com.quavatro.cyvozo.business.game.bubble.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.game.bubble.presenter.BubbleView;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.network.Network;

/**
 * 设置
 */
public class BubbleSettingView extends CustomBaseViewLinear implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View.OnClickListener clickListener;

    private BubbleView presenter;

    /**
     * 展示设置开关
     */
    private ToggleButton showToggle;

    /**
     * 购买设置开关
     */
    private ToggleButton buyToggle;

    /**
     * 动画设置开关
     */
    private ToggleButton animToggle;

    public BubbleSettingView(Context context) {
        super(context);
    }

    public BubbleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_game_bubble_setting;
    }

    @Override
    protected void initView() {
        findViewById(R.id.bubble_setting_back).setOnClickListener(this);
        findViewById(com.galleza.ssvoice.R.id.bubble_magic_stick).setOnClickListener(this);
        findViewById(com.galleza.ssvoice.R.id.bubble_reward_entry).setOnClickListener(this);
        findViewById(com.galleza.ssvoice.R.id.bubble_rule).setOnClickListener(this);

        showToggle = findViewById(R.id.togglebtn_show);
        showToggle.setOnCheckedChangeListener(this);
        buyToggle = findViewById(R.id.togglebtn_buy);
        buyToggle.setOnCheckedChangeListener(this);
        animToggle = findViewById(com.galleza.ssvoice.R.id.togglebtn_anim);
        animToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        // Every click, the back button and the three entries alike, goes to the host, which tells
        // them apart by view id.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void syncToggles() {
        if (presenter == null) {
            return;
        }
        // Maps isBeating to show, isRunning to buy and isReady to anim.
        setToggles(presenter.isBeating(), presenter.isRunning(), presenter.isReady());
    }

    /**
     * suppressListener is false while the toggles are set, so onCheckedChanged ignores these
     * programmatic changes, and true again afterwards so user taps are handled. setChecked only
     * calls the listener when the state actually changes.
     */
    public void setToggles(boolean isShow, boolean isBuy, boolean isAnim) {
        if (showToggle != null) {
            suppressListener = false;
            showToggle.setChecked(isShow);
        }

        if (buyToggle != null) {
            suppressListener = false;
            buyToggle.setChecked(isBuy);
        }

        if (animToggle != null) {
            suppressListener = false;
            animToggle.setChecked(isAnim);
        }

        // 置Setting Toggle的OnChecked事件可以继续往后传递
        suppressListener = true;
    }

    public void setPresenter(BubbleView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The network check runs before the flag check, so a programmatic change made while
        // offline also shows the toast; the toggle keeps its new state either way.
        if (!Network.isNetworkAvailable(getContext())) {
            ToastDispatcher.show(getResources().getString(R.string.network_no_avaliable_sixin));
            return;
        }

        if (!suppressListener) {
            return;
        }

        int id = buttonView.getId();
        // The anim and buy toggles share one save, because both states go out in a single call.
        if (id == com.galleza.ssvoice.R.id.togglebtn_anim) {
            saveBuySetting();
        } else if (id == R.id.togglebtn_buy) {
            saveBuySetting();
        } else if (id == R.id.togglebtn_show) {
            saveShowSetting();
        }
    }

    /**
     * 保存显示开关
     */
    private void saveShowSetting() {
        if (presenter == null) {
            return;
        }
        presenter.setVisible(showToggle.isChecked());
    }

    /**
     * 保存购买开关
     */
    private void saveBuySetting() {
        if (presenter == null) {
            return;
        }
        // Sends both toggles' current states together and shows a success toast as soon as the
        // call returns.
        presenter.setControlsEnabled(buyToggle.isChecked(), animToggle.isChecked());
        ToastDispatcher.show("保存成功");
    }

    /**
     * 为 true 时才处理开关的选中事件
     */
    private boolean suppressListener = true;
}
