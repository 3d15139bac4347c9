package com.galleza.common.ui.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, and with it an input panel shown in its place.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Hides the soft keyboard that serves the window of the given view. */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    /** Hides the panel (emoji or more-actions) and the keyboard of the input view. */
    public static void hidePanelAndKeyboard(View panelRoot, View focusView) {
        if (panelRoot != null) {
            panelRoot.setVisibility(View.GONE);
        }
        hideSoftInput(focusView);
    }
}
