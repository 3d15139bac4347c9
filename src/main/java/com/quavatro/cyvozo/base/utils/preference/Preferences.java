package com.quavatro.cyvozo.base.utils.preference;

import android.content.SharedPreferences;

/** Older name used by part of the code for the typed items of {@link PreferenceStore}. */
public final class Preferences {
    private Preferences() {
    }

    public static BooleanPref booleanPref(String key, boolean defValue) {
        return new BooleanPref(PreferenceStore.defaultStore.get(), key, defValue);
    }

    /** A boolean under one key of the default preferences file. */
    public static class BooleanPref extends PreferenceStore.BooleanPref {
        public BooleanPref(SharedPreferences prefs, String key, boolean defValue) {
            super(prefs, key, defValue);
        }
    }
}
