/*
 * Registers the charge and pay services with ServiceCenter when the app attaches, each as a
 * memoized supplier of its implementation. The charge implementation can do three things: open the
 * recharge dialog over a context, start the charge activity with the entry and charge type as
 * extras, or send an analytics event. The pay implementation opens the same recharge dialog.
 */
package com.quavatro.cyvozo.business.commercial.pay;

import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.business.commercial.pay.ui.ChargeActivity;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.pay.PayService;
import com.quavatro.cyvozo.pay.ui.RechargeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay module: registers the {@link ChargeService} and {@link PayService}, which open the
 * recharge dialog over the calling screen or start the charge screen, and report charge events.
 */
public class PayComponent extends AppLifecycle {

    @Override
    public void onAttach(Application application) {
        // A supplier is registered rather than an instance, so onAttach itself constructs no
        // implementation.
        ServiceCenter.register(ChargeService.class, Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<ChargeService>() {
            @Override
            public ChargeService get() {
                return new ChargeServiceImpl();
            }
        })));
        ServiceCenter.register(PayService.class, Suppliers.memoize(Suppliers.wrap(new GuavaSupplier<PayService>() {
            @Override
            public PayService get() {
                return new PayServiceImpl();
            }
        })));
    }

    static final class ChargeServiceImpl implements ChargeService {
        @Override
        public void openCharge(Context context, String source, String reason) {
            RechargeDialog.Companion.showFromContext(context, source, reason);
        }

        @Override
        public void startCharge(Context context, String source, String reason) {
            // source and reason travel as the enter_type and charge_type extras.
            Intent intent = new Intent(context, ChargeActivity.class)
                    .putExtra("enter_type", source).putExtra("charge_type", reason);
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        public void report(Context context, String event, String value) {
            Map<String, Object> data = new HashMap<>();
            // A null value is sent as an empty string, so the event always carries a value key.
            data.put("value", value == null ? "" : value);
            MobclickAgent.onEventObject(context, event, data);
        }
    }

    static final class PayServiceImpl implements PayService {
        @Override
        public void pay(Context context, String payType, String reason) {
            // reason goes in the dialog's first string argument, where openCharge passes source,
            // and payType goes in the second.
            RechargeDialog.Companion.showFromContext(context, reason, payType);
        }
    }
}
