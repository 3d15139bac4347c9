package com.quavatro.cyvozo.base.utils.hash;

import com.quavatro.cyvozo.common.util.HashUtil;

/** Hashes text to 32 lowercase hex characters (MD5, as {@link HashUtil}). */
public final class HashUtils {
    private HashUtils() {
    }

    public static String hash(String text) {
        return HashUtil.hash(text);
    }
}
