package com.quavatro.cyvozo.user.skill.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;

/**
 * The skill card window floating over a screen (a view with id skill_floating_window in the
 * screen's content). with(activity) addresses the window of that screen.
 */
public final class SkillFloatingWindow {

    private final Activity activity;

    private SkillFloatingWindow(Activity activity) {
        this.activity = activity;
    }

    public static SkillFloatingWindow with(Activity activity) {
        return new SkillFloatingWindow(activity);
    }

    /** Takes the floating window off the screen, when it shows one. */
    public void dismiss() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View window = activity.getWindow().getDecorView().findViewById(R.id.skill_floating_window);
        if (window != null && window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
    }
}
