package com.quavatro.cyvozo.testsupport;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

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
    /** The JVM's own handler of uncaught exceptions, before any crash reporter of a started app took it. */
    private static final Thread.UncaughtExceptionHandler PROCESS_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    protected void attachBaseContext(android.content.Context base) {
        newProcess();
        super.attachBaseContext(base);
        // The consent flag is kept in a static item made once per process over the default
        // preferences file: a new process reads that file of its own (this Application's).
        // The key-value store keeps the first Application's file; a new install has its own, empty one.
        if (staticValue(com.tencent.mmkv.MMKV.class, "appContext") != null) {
            com.tencent.mmkv.MMKV.initialize(this);
        }
        Object agreePref = staticValue(com.quavatro.cyvozo.business.commercial.launcher.privacy.PrivacyPrefs.class, "agreePref");
        if (agreePref != null) {
            set(agreePref, "prefs", getSharedPreferences(com.quavatro.cyvozo.base.utils.preference.PreferenceStore.DEFAULT_FILE, MODE_PRIVATE));
        }
    }

    /** A device creates the manifest's content providers as the process starts, before onCreate; the host only when one is first asked for. */
    @Override
    public void onCreate() {
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Leaves the once-per-process state as a new process has it. */
    public static void newProcess() {
        // The crash reporters that a start installs (and that end the process on a crash) belong to it.
        Thread.setDefaultUncaughtExceptionHandler(PROCESS_HANDLER);
        // A new process is in no room (the room a test entered, a seat, the mic, the volume, RoomManager's isInRoom that drops a link push); its room link leaves the old bus.
        com.quavatro.cyvozo.business.audio.club.ClubManager.getInstance().reset();
        // Nor does it show a floating room over its screens (a room a test left floating covers the next test's taps).
        com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager.getInstance().release();
        if (com.quavatro.cyvozo.base.utils.ResourceUtils.getAppContext() != null) { // RoomManager is made with the app's preferences: none before a first app
            com.quavatro.cyvozo.business.room.model.manager.RoomManager.ins().clearRunData();
        }
        // Nor has it a room's audio or rights (entering a room sets them): a room an earlier test owned left a viewer's sheets a manager's.
        for (String flag : new String[] {"active", "linking", "manager", "superManager"}) {
            set(com.quavatro.cyvozo.mechanism.AudioEngineManager.getInstance(), flag, false);
        }
        reset(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        reset(com.quavatro.cyvozo.mechanism.AppLifecycle.class, "CREATED", null);
        reset(com.quavatro.cyvozo.ComponentCenter.class, "ready", false);
        reset(com.quavatro.cyvozo.base.ui.toast.CenterToast.class, "instance", null);
        reset(com.quavatro.cyvozo.base.ui.toast.BottomToast.class, "instance", null);
        reset(com.galleza.android.wallet.WalletManager.class, "instance", null);
        reset(com.quavatro.cyvozo.business.main.ui.view.MainView.class, "currentPage", com.quavatro.cyvozo.business.main.ui.view.MainView.TAB_HOME);
        // Fresco starts with the app (FrescoComponent, or a test's own start): a new process has not started it.
        if (com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized()) {
            com.facebook.drawee.backends.pipeline.Fresco.shutDown();
            reset(com.facebook.drawee.backends.pipeline.Fresco.class, "sIsInitialized", false);
        }
        reset(com.quavatro.cyvozo.base.utils.android.ClickUtils.class, "lastClicks", null);
        // Nor the feed labels a home page fetched: an earlier test's labels made the room's post to hall ask for one.
        reset(com.quavatro.cyvozo.business.main.home.model.FeedLabelCache.class, "instance", null);
        // The skin views register while a new process collects them; it has no skin in memory yet.
        reset(com.quavatro.cyvozo.skin.SkinManager.class, "collecting", true);
        for (String skinState : new String[] {"skinViews", "listenerMap", "bitmaps", "themeConfig"}) {
            reset(com.quavatro.cyvozo.skin.SkinManager.class, skinState, null);
        }
        // The routes' double-tap guards: a new process has opened nothing yet.
        for (String guard : new String[] {"lastCheckTime", "lastGiftContributorTime", "lastChatUserTime", "lastChatDialogTime"}) {
            reset(com.quavatro.cyvozo.mechanism.route.DMGT.class, guard, -1L);
        }
        reset(com.quavatro.cyvozo.mechanism.route.DMGT.class, "lastRoomEnterTime", 0L);
        reset(com.quavatro.cyvozo.mechanism.route.DMGT.class, "lastRoomModelEnterTime", 0L);
        // The signed-in user: a new install's preferences hold none, and nothing listens yet.
        Object users = com.quavatro.cyvozo.mechanism.user.UserManager.getInstance();
        set(users, "loaded", true);
        for (String state : new String[] {"loginResult", "userModel", "loginType", "firstChargeModel"}) {
            set(users, state, null);
        }
        set(users, "firstCharge", false);
        set(users, "firstChargeAvailable", true);
        ((List<?>) get(users, "listeners")).clear();
        // utilcode's activity tracker (Utils.init) counts the process's started activities: a new one has none.
        try {
            Object tracker = staticValue(Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl"), "INSTANCE");
            set(tracker, "mForegroundCount", 0);
            set(tracker, "mConfigCount", 0);
            set(tracker, "mIsBackground", false);
            ((List<?>) get(tracker, "mActivityList")).clear();
            ((List<?>) get(tracker, "mStatusListeners")).clear();
            ((java.util.Map<?, ?>) get(tracker, "mActivityLifecycleCallbacksMap")).clear();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The FileProvider's folders are read once per process (an earlier test's data folder is another).
        ((java.util.Map<?, ?>) staticValue(androidx.core.content.FileProvider.class, "sCache")).clear();
        // The default preferences file is opened once per process (from the Application's context).
        set(staticValue(com.quavatro.cyvozo.base.utils.preference.PreferenceStore.class, "defaultStore"), "initialized", false);
        set(staticValue(com.quavatro.cyvozo.base.utils.preference.PreferenceStore.class, "instance"), "initialized", false);
        // A new process has no open chat store (the signed-in user's database is opened after the start).
        com.iksocial.chatdata.ChatDatabase.DaoSession chat = com.iksocial.chatdata.ChatDatabase.getDaoSession();
        reset(com.iksocial.chatdata.ChatDatabase.class, "session", null);
        if (chat != null && chat.getDatabase().isOpen()) {
            chat.getDatabase().close();
        }
        try {
            Field f = com.quavatro.cyvozo.ComponentCenter.class.getDeclaredField("delayedInitDone");
            f.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) f.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object staticValue(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(target.getClass().getName() + "." + name);
    }

    private static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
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
