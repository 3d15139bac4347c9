package com.quavatro.cyvozo.common.util;

import android.text.TextUtils;

/**
 * Reads the domain key of an address written with a key in place of its host, such as
 * "Img2ik_HOST/" or "Kefu_HOST/help-feedback/index.html": the key is the text before the first '/'
 * when it ends in "_HOST". Full URLs (with a scheme) have no key.
 */
public final class UrlHostParser {

    private static final String HOST_SUFFIX = "_HOST";

    private UrlHostParser() {
    }

    /** The address to rewrite, without surrounding blanks; null for null. */
    public static String parseHost(String raw) {
        return raw == null ? null : raw.trim();
    }

    /** The domain key that the address starts with ("Img2ik_HOST"), or null when it has none. */
    public static String getDomainKey(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        int slash = address.indexOf('/');
        String head = slash < 0 ? address : address.substring(0, slash);
        if (head.length() > HOST_SUFFIX.length() && head.endsWith(HOST_SUFFIX) && !head.contains(":")) {
            return head;
        }
        return null;
    }
}
