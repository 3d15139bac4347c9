package com.quavatro.cyvozo.common.util;

import android.content.Context;

import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

/**
 * Builds the page views of tab pagers: the class's (Context) constructor and the page's
 * ViewParam. The pager decides when the page initializes (see BaseTabView#init).
 */
public final class TabViewFactory {

    private TabViewFactory() {
    }

    public static <T extends CyvoZoBaseView> T create(Context context, Class<?> viewClass, ViewParam param) {
        T view = ViewFactory.instantiate(context, viewClass);
        view.setViewParam(param);
        return view;
    }

    public static BaseTabView createTabView(Context context, Class<?> viewClass, ViewParam param) {
        return create(context, viewClass, param);
    }
}
