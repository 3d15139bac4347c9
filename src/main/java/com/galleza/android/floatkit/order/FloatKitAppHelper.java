/*
 * Ties floating widgets and order data to the app lifecycle. init() stores the Application, sets
 * up the float widget helper and syncs orders. Returning to the foreground syncs orders again,
 * while going to the background clears the float windows first and then the orders.
 */
package com.galleza.android.floatkit.order;

import android.app.Application;

import com.galleza.android.floatkit.widget.FloatWidgetHelper;
import com.galleza.android.floatkit.widget.FloatWindowManager;
import com.quavatro.cyvozo.business.order.data.OrderManager;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.helper.FeatureSwitch;

public class FloatKitAppHelper extends AppLifecycle {
    private Application application;

    @Override
    public boolean isFloatKitEnabled() {
        return FeatureSwitch.isEnabled();
    }

    @Override
    public void init(Application app) {
        super.init(app);
        this.application = app;
        FloatWidgetHelper.init(app);
        OrderManager.Companion.getInstance().syncOrders();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        OrderManager.Companion.getInstance().syncOrders();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        FloatWindowManager.getInstance().clear();
        OrderManager.Companion.getInstance().clearOrders();
    }
}
