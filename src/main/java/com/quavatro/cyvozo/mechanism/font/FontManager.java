/*
 * Hands out typefaces through one shared instance. Each call goes straight to the TypefaceCache
 * singleton with the caller's AssetManager and path, so this class keeps no state of its own.
 */
package com.quavatro.cyvozo.mechanism.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;

/** Typefaces from the app's assets, loaded once each through {@link TypefaceCache}. */
public final class FontManager {

    private static final FontManager INSTANCE = new FontManager();

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface(AssetManager assets, String assetPath) {
        return TypefaceCache.getInstance().loadTypeface(assets, assetPath);
    }
}
