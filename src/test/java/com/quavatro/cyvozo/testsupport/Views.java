package com.quavatro.cyvozo.testsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks through a shown view tree as a user reads the screen. */
public final class Views {
    private Views() {
    }

    /** Whether a shown text view under {@code view} contains {@code text}. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first text view under {@code view} whose text is {@code text}, shown or not, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of {@code type} under {@code view}, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, 0);
    }

    /** The first view of {@code type} with the id under {@code view} (any id for 0), or null. */
    public static <T extends View> T find(View view, Class<T> type, int id) {
        if (type.isInstance(view) && (id == 0 || view.getId() == id)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
