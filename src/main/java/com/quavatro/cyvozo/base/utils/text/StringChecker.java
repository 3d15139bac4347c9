package com.quavatro.cyvozo.base.utils.text;

/** Checks on text pushed by the server. */
public final class StringChecker {
    private StringChecker() {
    }

    /** True for null, "" and text of white space only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
