package com.quavatro.cyvozo.mechanism.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Drops the references that keep a destroyed activity alive: the input method manager's views,
 * the drawables' callbacks to its views, and its registration on the event bus.
 */
public final class ActivityLifecycleHelper {

    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private ActivityLifecycleHelper() {
    }

    /** Clears the input method manager's fields that still point at a view of this activity. */
    public static void releaseActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // The field is not there on this platform version, or is not accessible.
            }
        }
    }

    /** Unhooks the background drawables of every view of the activity from their views. */
    public static void releaseViews(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().peekDecorView();
        if (decor != null) {
            unbindDrawables(decor);
        }
    }

    /** Takes the object off the event bus if it is still registered. */
    public static void releaseObject(Object object) {
        if (object != null && EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }

    private static void unbindDrawables(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }
}
