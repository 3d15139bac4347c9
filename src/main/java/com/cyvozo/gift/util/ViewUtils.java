package com.cyvozo.gift.util;

import android.view.View;
import android.view.ViewGroup;

/** Small view helpers of the gift module. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the visibility of a view that may be null. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Puts replacement where target is in target's parent, with target's layout params; nothing
     * happens while target has no parent.
     */
    public static void replaceView(View target, View replacement) {
        if (target == null || replacement == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        if (replacement.getParent() instanceof ViewGroup) {
            ((ViewGroup) replacement.getParent()).removeView(replacement);
        }
        if (params != null) {
            parent.addView(replacement, index, params);
        } else {
            parent.addView(replacement, index);
        }
    }
}
