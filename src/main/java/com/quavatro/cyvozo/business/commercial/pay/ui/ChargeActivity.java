/*
 * Hosts the charge page. initView reads the enter_type and charge_type extras into a ViewParam and
 * shows a ChargeView with it. It then wires a new ChargeModel and ChargePresenter to the view that
 * was shown. Activity results are forwarded to that view, and on destroy DMGT.startIfNotAlive is
 * called with this activity.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.business.commercial.pay.model.ChargeModel;
import com.quavatro.cyvozo.business.commercial.pay.presenter.ChargePresenter;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * 充值页面
 */
public class ChargeActivity extends OnePageSwipebackActivity {

    private ChargeModel model = null;
    private ChargePresenter presenter = null;
    private ChargeView chargeView = null;

    /**
     * onCreate
     *
     * @param savedInstanceState 序列化值
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        //页面跳转参数接收
        final String enterType = getIntent().getStringExtra("enter_type");
        final String chargeType = getIntent().getStringExtra("charge_type");
        ViewParam vp = new ViewParam();
        vp.data = enterType;
        vp.type = chargeType;
        showView(ChargeView.class, vp);
        model = new ChargeModel();
        // The view is read after showView so the presenter binds to the view showView created. The
        // cast runs first, so the instanceof test is false only when the view is null, and then no
        // presenter is made.
        chargeView = (ChargeView) this.getCurrentView();
        if (chargeView instanceof ChargeView) {
            presenter = new ChargePresenter(this, chargeView, model);
            chargeView.setPresenter(presenter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMGT.startIfNotAlive(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // chargeView stays null until initView has run, so results that arrive earlier are
        // dropped.
        if (chargeView != null) {
            chargeView.handleActivityResult(requestCode, resultCode, data);
        }

    }
}
