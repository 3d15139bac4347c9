package com.quavatro.cyvozo.testsupport;

import com.quavatro.cyvozo.InKeApplication;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The manifest's InKeApplication as Robolectric's host runs it. Robolectric creates a new Application
 * for every test but keeps the classes loaded, so what a real process does once (install the default
 * EventBus, keep the created components) would be left from the test before: this resets it first,
 * as a new process would start.
 */
public class HostApplication extends InKeApplication {

    @Override
    protected void attachBaseContext(android.content.Context base) {
        newProcess();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The preference store is kept from the first Application; a new install reads empty ones.
        com.quavatro.cyvozo.base.utils.preference.PreferenceStore.defaultStore.get().edit().clear().commit();
        super.onCreate();
    }

    /** Leaves the once-per-process state as a new process has it. */
    public static void newProcess() {
        reset(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        reset(com.quavatro.cyvozo.mechanism.AppLifecycle.class, "CREATED", null);
        reset(com.quavatro.cyvozo.ComponentCenter.class, "ready", false);
        reset(com.quavatro.cyvozo.base.ui.toast.CenterToast.class, "instance", null);
        reset(com.quavatro.cyvozo.base.ui.toast.BottomToast.class, "instance", null);
        reset(com.galleza.android.wallet.WalletManager.class, "instance", null);
        reset(com.quavatro.cyvozo.business.main.ui.view.MainView.class, "currentPage", com.quavatro.cyvozo.business.main.ui.view.MainView.TAB_HOME);
        reset(com.quavatro.cyvozo.base.utils.android.ClickUtils.class, "lastClicks", null);
        try {
            Field f = com.quavatro.cyvozo.ComponentCenter.class.getDeclaredField("delayedInitDone");
            f.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) f.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            if (List.class.isAssignableFrom(f.getType())) {
                ((List<?>) f.get(null)).clear();
            } else if (java.util.Map.class.isAssignableFrom(f.getType())) {
                ((java.util.Map<?, ?>) f.get(null)).clear();
            } else {
                f.set(null, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
