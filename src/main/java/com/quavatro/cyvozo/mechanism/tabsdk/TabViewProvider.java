package com.quavatro.cyvozo.mechanism.tabsdk;

import android.content.Context;

/**
 * A service (see ServiceCenter) that builds the page of a "live" tab; a tab pager asks it first
 * and builds the page from the tab's own view class when no provider is registered or it
 * answers null.
 */
public interface TabViewProvider {

    BaseTabView createTabView(Context context);
}
