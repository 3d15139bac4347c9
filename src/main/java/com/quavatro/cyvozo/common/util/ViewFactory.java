package com.quavatro.cyvozo.common.util;

import android.content.Context;

import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds page views by class: the class's (Context) constructor, then the page's ViewParam, then
 * its {@code onViewCreated} hook (a tab page's init). The result takes the type the caller assigns it to.
 */
public final class ViewFactory {

    private ViewFactory() {
    }

    public static <T extends CyvoZoBaseView> T createView(Context context, Class<?> viewClass, ViewParam param) {
        T view = instantiate(context, viewClass);
        view.setViewParam(param);
        if (view instanceof BaseTabView) {
            ((BaseTabView) view).init();
        } else {
            view.onViewCreated();
        }
        return view;
    }

    public static <T extends CyvoZoBaseView> T create(Context context, Class<?> viewClass, ViewParam param) {
        return createView(context, viewClass, param);
    }

    /** A new instance of {@code viewClass} through its (Context) constructor, with nothing else done. */
    @SuppressWarnings("unchecked")
    static <T extends CyvoZoBaseView> T instantiate(Context context, Class<?> viewClass) {
        if (viewClass == null || !CyvoZoBaseView.class.isAssignableFrom(viewClass)) {
            throw new IllegalArgumentException("Not a page view class: " + viewClass);
        }
        try {
            Constructor<?> constructor = viewClass.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(context);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Cannot create " + viewClass.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + viewClass.getName(), e);
        }
    }
}
