// Stand-in for Tencent's MMKV: the key-value store, kept in the app's SharedPreferences instead of
// MMKV's native memory-mapped file (the native library does not load on a desktop JVM).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Keeps the default instance over one SharedPreferences file; each encode returns the result of a
 * synchronous commit.
 */
public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";

    private static Context appContext;
    private static String rootDir;
    private static MMKV defaultInstance;

    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    /** Must run before defaultMMKV(); returns the root folder, as the real library does. */
    public static String initialize(Context context) {
        synchronized (MMKV.class) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            // Only reported here. MMKV keeps its files under this folder, but this stub never
            // creates it and writes to SharedPreferences.
            rootDir = new File(appContext.getFilesDir(), "mmkv").getAbsolutePath();
            defaultInstance = null;
            return rootDir;
        }
    }

    public static MMKV defaultMMKV() {
        synchronized (MMKV.class) {
            if (appContext == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            if (defaultInstance == null) {
                defaultInstance = new MMKV(appContext.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
            }
            return defaultInstance;
        }
    }

    public boolean encode(String key, boolean value) {
        return store.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return store.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            return store.edit().remove(key).commit();
        }
        return store.edit().putString(key, value).commit();
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        try {
            return store.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return store.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        try {
            return store.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
