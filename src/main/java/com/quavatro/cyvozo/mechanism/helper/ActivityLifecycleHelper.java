package com.quavatro.cyvozo.mechanism.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Lets a destroyed activity be collected: drops the references that the system input method
 * manager, the drawables of its views and the screen's own view fields keep to it.
 */
public final class ActivityLifecycleHelper {

    /** The input method manager fields that may still point at a view of a closed activity. */
    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

    private ActivityLifecycleHelper() {
    }

    /** Clears the input method manager's references to views of the activity. */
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
                // The field does not exist on this Android version.
            }
        }
    }

    /** Unhooks the drawables of the activity's content views from their views. */
    public static void releaseViews(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View content = activity.getWindow().peekDecorView();
        if (content != null) {
            unbindDrawables(content);
        }
    }

    /**
     * Clears the view fields that the app's own classes (the object's class and its app
     * superclasses) declare on the object, so that nothing left holding the object keeps its views.
     */
    public static void releaseObject(Object object) {
        if (object == null) {
            return;
        }
        for (Class<?> type = object.getClass(); type != null && isAppClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(object, null);
                } catch (Throwable ignored) {
                    // Leave a field that cannot be written.
                }
            }
        }
    }

    private static boolean isAppClass(Class<?> type) {
        String name = type.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("kotlin.") || name.startsWith("com.google."));
    }

    private static void unbindDrawables(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }
}
