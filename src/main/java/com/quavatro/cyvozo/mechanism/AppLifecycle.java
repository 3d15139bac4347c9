package com.quavatro.cyvozo.mechanism;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.quavatro.cyvozo.base.utils.android.ActivityLifecycleAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A component of the app's start (see ComponentCenter). ComponentCenter drives every component
 * through {@link #attach}, {@link #preInit}, {@link #create} and {@link #delayInit}, and tells it of
 * logins and logouts; it is registered for the application's component callbacks after create.
 *
 * <p>Each phase calls the hooks that components override, all empty here:
 * <ul>
 * <li>attach: {@link #onBaseContextAttached}, {@link #attachBaseContext}, {@link #attachContext}, {@link #onAttach(Context)}</li>
 * <li>preInit: {@link #onAttach(Application)}, {@link #onPreCreate}</li>
 * <li>create: {@link #onApplicationCreate}, {@link #onCreate(Application)}, {@link #onCreate()}, {@link #init}, {@link #onAppReady}</li>
 * <li>delayInit: {@link #onAppStartPermissionGranted}</li>
 * <li>onLoggedIn: {@link #onAccountChanged}</li>
 * </ul>
 * Once created, a component also hears the app's visibility: {@link #onStart} and
 * {@link #onForeground} when the first activity starts, {@link #onResume} for each resumed
 * activity, {@link #onStop} and {@link #onBackground} when the last one stops.
 */
public abstract class AppLifecycle implements ComponentCallbacks2 {

    private static final CopyOnWriteArrayList<AppLifecycle> CREATED = new CopyOnWriteArrayList<>();
    private static Application trackedApplication;
    private static int startedActivities;

    /**
     * Whether ComponentCenter runs this component: when both {@link #isSupported()} and
     * {@link #isFloatKitEnabled()} allow it (both true by default).
     */
    public boolean isEnabled() {
        return isSupported() && isFloatKitEnabled();
    }

    public boolean isSupported() {
        return true;
    }

    /** A switch a component may tie to a feature flag. */
    public boolean isFloatKitEnabled() {
        return true;
    }

    // ---- phases, called by ComponentCenter ----

    public void attach(Context base) {
        onBaseContextAttached(base);
        attachBaseContext(base);
        attachContext(base);
        onAttach(base);
    }

    public void preInit(Application application) {
        onAttach(application);
        onPreCreate(application);
    }

    public void create(Application application) {
        onApplicationCreate(application);
        onCreate(application);
        onCreate();
        init(application);
        onAppReady(application);
        trackVisibility(application, this);
    }

    public void delayInit() {
        onAppStartPermissionGranted();
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    public void onLoggedIn() {
        onAccountChanged();
    }

    // ---- hooks ----

    public void onBaseContextAttached(Context base) {
    }

    public void attachBaseContext(Context base) {
    }

    public void attachContext(Context context) {
    }

    public void onAttach(Context context) {
    }

    public void onAttach(Application application) {
    }

    public void onPreCreate(Application application) {
    }

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Application application) {
    }

    public void onCreate() {
    }

    public void init(Application application) {
    }

    public void onAppReady(Application application) {
    }

    public void onAppStartPermissionGranted() {
    }

    public void onAccountChanged() {
    }

    public void onTerminate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    // ---- ComponentCallbacks2 ----

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    // ---- app visibility ----

    private static synchronized void trackVisibility(Application application, AppLifecycle component) {
        CREATED.addIfAbsent(component);
        if (trackedApplication == application || application == null) {
            return;
        }
        trackedApplication = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    for (AppLifecycle c : CREATED) {
                        c.onStart();
                        c.onForeground();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (AppLifecycle c : CREATED) {
                    c.onResume();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    for (AppLifecycle c : CREATED) {
                        c.onStop();
                        c.onBackground();
                    }
                }
            }
        });
    }
}
