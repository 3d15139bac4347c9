package com.quavatro.cyvozo.common.widget.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard: shows and hides it for an input, and tells a screen when it appears or goes
 * (the visible part of the window shrinks by more than a quarter of the root's height).
 */
public final class KeyboardHelper {

    public interface KeyboardStateListener {
        void onKeyboardShowing(boolean shown);
    }

    private KeyboardHelper() {
    }

    public static void showKeyboard(View input, Context context) {
        if (input == null || context == null) {
            return;
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View input, Context context) {
        if (input == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        input.clearFocus();
    }

    public static void hideSoftInput(View input, Context context) {
        hideKeyboard(input, context);
    }

    /**
     * Watches the screen's root layout; the listener hears each change between keyboard shown and
     * hidden. The panel (emoji, gifts) is the screen's own and is left to it.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final View root, View panel,
                                                                 final KeyboardStateListener listener) {
        if (activity == null || root == null || listener == null) {
            return null;
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;
            private final Rect visible = new Rect();

            @Override
            public void onGlobalLayout() {
                View rootView = root.getRootView();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getHeight();
                if (height == 0) {
                    return;
                }
                boolean nowShown = height - visible.bottom > height / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onKeyboardShowing(nowShown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }
}
