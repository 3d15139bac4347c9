package com.quavatro.cyvozo.common.util;

import android.net.Uri;

/**
 * Decodes text fields of room messages and users (nicknames, message text), which the server
 * sends percent-encoded. Text without escapes comes back unchanged; null gives "".
 */
public final class ContentDecoder {

    private ContentDecoder() {
    }

    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        if (text.indexOf('%') < 0) {
            return text;
        }
        return Uri.decode(text);
    }
}
