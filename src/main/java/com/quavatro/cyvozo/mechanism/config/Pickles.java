/*
 * Builds one Store over a private SharedPreferences file the first time getDefaultPickle is called
 * and hands that same Store to every later caller. Store reads go straight to the preferences, and
 * each put opens its own editor and applies it.
 */
package com.quavatro.cyvozo.mechanism.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default store of small settings, kept in the preferences file "default_pickle" of
 * the application context (AppConfig.appContext, which must be set first).
 */
public final class Pickles {
    private static final String NAME = "default_pickle";
    private static volatile Store defaultPickle;

    private Pickles() {
    }

    public static Store getDefaultPickle() {
        Store s = defaultPickle;
        // Double-checked locking: the volatile field is read once into s for the fast path, and
        // the second check under the lock stops two racing threads from each building a Store.
        if (s == null) {
            synchronized (Pickles.class) {
                if (defaultPickle == null) {
                    Context context = AppConfig.appContext;
                    if (context == null) {
                        // Throwing leaves defaultPickle null, so a later call after appContext is
                        // set can still succeed.
                        throw new IllegalStateException("AppConfig.appContext is not set (HttpClientHelper.init)");
                    }
                    defaultPickle = new Store(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
                }
                s = defaultPickle;
            }
        }
        return s;
    }

    /** Strings and switches by key; writes are saved in the background. */
    public static final class Store {
        private final SharedPreferences prefs;

        Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public void putString(String key, String value) {
            // apply() updates memory at once, so an immediate getString sees the value while the
            // disk write finishes later.
            prefs.edit().putString(key, value).apply();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        public void put(String key, boolean value) {
            putBoolean(key, value);
        }
    }
}
