/*
 * Wraps SharedPreferences for the app with a shared PreferenceStore over one private file, plus
 * small objects that each read and write a single typed key. The file handle and the shared store
 * are built lazily by memoizing suppliers, so the first use needs an app context and later uses
 * reuse the same objects. Each write opens its own editor and ends with apply. Reads return the
 * given default when the key is absent.
 */
package com.quavatro.cyvozo.base.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.guava.GuavaSupplier;
import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;

/**
 * The app's key-value settings over SharedPreferences. The shared instance reads and writes the
 * default file; each put is visible to reads at once and written out in the background, and
 * commit() waits until the file is written. The typed items read and write one key each.
 */
public class PreferenceStore {
    /**
     * Name of the private file that defaultStore opens; a different name means a different file,
     * and values kept in the old one are no longer read.
     */
    public static final String DEFAULT_FILE = "duomi_share_preference";

    /**
     * Opened on the first get() and reused after that; ResourceUtils.getAppContext() must return a
     * context by then, because getSharedPreferences is called on it directly.
     */
    public static final Supplier<SharedPreferences> defaultStore = Suppliers.memoize(new GuavaSupplier<SharedPreferences>() {
        @Override
        public SharedPreferences get() {
            return ResourceUtils.getAppContext().getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE);
        }
    });

    /**
     * Built from defaultStore, so getInstance() and every item factory except of(...) work on the
     * same SharedPreferences object.
     */
    private static final Supplier<PreferenceStore> instance = Suppliers.memoize(new GuavaSupplier<PreferenceStore>() {
        @Override
        public PreferenceStore get() {
            return new PreferenceStore(defaultStore.get());
        }
    });

    private final SharedPreferences prefs;

    /**
     * Package-private, so callers outside the package go through getInstance() and share the
     * default file.
     */
    PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PreferenceStore getInstance() {
        return instance.get();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Returns the stored int, or defValue when the key is absent; a key written with another type
     * makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Each put opens its own editor, so consecutive puts are separate apply() calls rather than
     * one batch.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Writes the values put so far to the file and waits for it; false when writing failed. */
    public boolean commit() {
        // Runs on the calling thread and returns commit()'s result; the fresh editor adds no
        // changes of its own.
        return prefs.edit().commit();
    }

    /** Writes the values put so far to the file in the background. */
    public void apply() {
        prefs.edit().apply();
    }

    /**
     * Another name for apply().
     */
    public void save() {
        apply();
    }

    /**
     * create and booleanPref build the same thing, a new BooleanPref on the default file; two
     * items for one key share its stored value.
     */
    public static BooleanPref create(String key, boolean defValue) {
        return new BooleanPref(defaultStore.get(), key, defValue);
    }

    public static BooleanPref booleanPref(String key, boolean defValue) {
        return new BooleanPref(defaultStore.get(), key, defValue);
    }

    /**
     * intPref, intItem, intPreference, ofInt and getItem all return a fresh PreferenceItem on the
     * default file; any of them given the same key read and write one stored int.
     */
    public static PreferenceItem intPref(String key, int defValue) {
        return new PreferenceItem(defaultStore.get(), key, defValue);
    }

    public static PreferenceItem intItem(String key, int defValue) {
        return new PreferenceItem(defaultStore.get(), key, defValue);
    }

    public static PreferenceItem intPreference(String key, int defValue) {
        return new PreferenceItem(defaultStore.get(), key, defValue);
    }

    public static PreferenceItem ofInt(String key, int defValue) {
        return new PreferenceItem(defaultStore.get(), key, defValue);
    }

    public static PreferenceItem getItem(String key, int defValue) {
        return new PreferenceItem(defaultStore.get(), key, defValue);
    }

    /**
     * A string item on the default file; a null defValue makes get() return null for an absent
     * key.
     */
    public static StringPreference stringPreference(String key, String defValue) {
        return new StringPreference(defaultStore.get(), key, defValue);
    }

    /**
     * Built over the default file, so it sees the same long as other default-file items with this
     * key.
     */
    public static LongPreference longPreference(String key, long defValue) {
        return new LongPreference(defaultStore.get(), key, defValue);
    }

    /**
     * The only factory that takes the caller's SharedPreferences; in another file the same key
     * holds an independent value.
     */
    public static PreferenceValue of(SharedPreferences prefs, String key, long defValue) {
        return new PreferenceValue(prefs, key, defValue);
    }

    /** A boolean under one key. */
    public static class BooleanPref {
        private final SharedPreferences prefs;
        private final String key;
        private final boolean defValue;

        public BooleanPref(SharedPreferences prefs, String key, boolean defValue) {
            this.prefs = prefs;
            this.key = key;
            this.defValue = defValue;
        }

        public boolean get() {
            return prefs.getBoolean(key, defValue);
        }

        public void set(boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** An int under one key. */
    public static class PreferenceItem {
        private final SharedPreferences prefs;
        private final String key;
        private final int defValue;

        public PreferenceItem(SharedPreferences prefs, String key, int defValue) {
            this.prefs = prefs;
            this.key = key;
            this.defValue = defValue;
        }

        public int get() {
            return prefs.getInt(key, defValue);
        }

        public void set(int value) {
            prefs.edit().putInt(key, value).apply();
        }

        /**
         * getValue and setValue are aliases of get and set.
         */
        public int getValue() {
            return get();
        }

        public void setValue(int value) {
            set(value);
        }
    }

    /** A string under one key. */
    public static class StringPreference {
        private final SharedPreferences prefs;
        private final String key;
        private final String defValue;

        public StringPreference(SharedPreferences prefs, String key, String defValue) {
            this.prefs = prefs;
            this.key = key;
            this.defValue = defValue;
        }

        public String get() {
            return prefs.getString(key, defValue);
        }

        public void set(String value) {
            prefs.edit().putString(key, value).apply();
        }
    }

    /** A long under one key. */
    public static class PreferenceValue {
        private final SharedPreferences prefs;
        private final String key;
        private final long defValue;

        public PreferenceValue(SharedPreferences prefs, String key, long defValue) {
            this.prefs = prefs;
            this.key = key;
            this.defValue = defValue;
        }

        /**
         * Stored ints are not widened, so a key written by putInt makes this throw
         * ClassCastException.
         */
        public long get() {
            return prefs.getLong(key, defValue);
        }

        public void set(long value) {
            prefs.edit().putLong(key, value).apply();
        }

        public void setValue(long value) {
            set(value);
        }

        /** Drops the key, so get() answers the default again. */
        public void remove() {
            prefs.edit().remove(key).apply();
        }
    }

    /** A long under one key, made by callers with a preferences file of their choice. */
    public static class LongPreference extends PreferenceValue {
        /**
         * Behaves exactly as PreferenceValue; longPreference returns this type.
         */
        public LongPreference(SharedPreferences prefs, String key, long defValue) {
            super(prefs, key, defValue);
        }
    }
}
