package com.quavatro.cyvozo.mechanism.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * The app's general key-value settings, kept in the shared preferences file
 * "duomi_share_preference". Values put here are written when {@link #apply()}, {@link #save()}
 * (both in the background) or {@link #commit()} (at once) is called, as with an Editor.
 */
public final class PreferenceStore {

    private static final String FILE_NAME = "duomi_share_preference";

    private static volatile PreferenceStore instance;

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(ResourceUtils.getAppContext()
                            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    private synchronized SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor().putString(key, value);
    }

    public void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    /** Writes the values put so far in the background. */
    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    public void save() {
        apply();
    }

    /** Writes the values put so far now; false when the write failed. */
    public synchronized boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean written = editor.commit();
        editor = null;
        return written;
    }
}
