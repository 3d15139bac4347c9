package com.quavatro.cyvozo.mechanism.error;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

/**
 * The text shown for a server or network error code, or null for a code without a text of its
 * own (the caller then shows the server's message or nothing).
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case -1:
                return ResourceUtils.getString(R.string.error_network);
            case 500:
                return ResourceUtils.getString(R.string.error_server);
            case 604:
                return ResourceUtils.getString(R.string.error_session_expired);
            default:
                return null;
        }
    }

    public static String getErrorMessage(int code) {
        return getMessage(code);
    }
}
