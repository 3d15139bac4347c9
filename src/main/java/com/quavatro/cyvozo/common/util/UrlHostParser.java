package com.quavatro.cyvozo.common.util;

import android.text.TextUtils;

import com.galleza.common.network.domain.DomainManager;

/**
 * Reads the app's symbolic addresses, written as a domain key followed by a path
 * ("App_HOST/log/upload", "H5_HOST", "VOICE_IK_DOWNLOAD/"). The key stands for the base URL that
 * DomainManager holds for it.
 */
public final class UrlHostParser {

    private UrlHostParser() {
    }

    /** The address to rewrite (trimmed), or null for an empty one. */
    public static String parseHost(String raw) {
        if (raw == null) {
            return null;
        }
        String url = raw.trim();
        return url.isEmpty() ? null : url;
    }

    /**
     * The domain key the address starts with (the text before the first '/'), or null when the
     * address is a real URL or its key has no domain.
     */
    public static String getDomainKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int slash = url.indexOf('/');
        String key = slash < 0 ? url : url.substring(0, slash);
        if (key.isEmpty() || key.indexOf(':') >= 0 || key.indexOf('.') >= 0) {
            return null;
        }
        return TextUtils.isEmpty(DomainManager.getInstance().getDomainForKey(key)) ? null : key;
    }
}
