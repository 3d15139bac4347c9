/*
 * Process-wide cache of Typeface objects loaded from app assets, keyed by the asset path.
 * loadTypeface returns a cached instance when one exists. Otherwise it creates the typeface from
 * the given AssetManager and stores it, so each path is read from assets only once. cacheTypeface
 * lets callers insert entries directly.
 */
package com.quavatro.cyvozo.mechanism.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a partly built instance.
     */
    private static volatile TypefaceCache instance;
    /**
     * Entries are only ever added or replaced, never removed, so every cached typeface lives as
     * long as the singleton.
     */
    private Map<String, Typeface> typefaces = new HashMap();

    public static TypefaceCache getInstance() {
        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }
        return instance;
    }

    public Typeface loadTypeface(AssetManager assetManager, String typefaceName) {
        // A null or empty name returns null before the cache is consulted.
        if (TextUtils.isEmpty(typefaceName)) {
            return null;
        }
        Typeface typeface = this.typefaces.get(typefaceName);
        if (typeface != null) {
            return typeface;
        }
        // A null AssetManager matters only on a cache miss; typefaces already cached are still
        // returned.
        if (assetManager == null) {
            return null;
        }
        // createFromAsset throws when the asset cannot be found, so that case raises an exception
        // rather than returning null; only non-null results are cached.
        typeface = Typeface.createFromAsset(assetManager, typefaceName);
        if (typeface != null) {
            this.cacheTypeface(typefaceName, typeface);
        }
        return typeface;
    }

    public void cacheTypeface(String typefaceName, Typeface typeface) {
        // Overwrites any entry already stored under the same name.
        this.typefaces.put(typefaceName, typeface);
    }
}
