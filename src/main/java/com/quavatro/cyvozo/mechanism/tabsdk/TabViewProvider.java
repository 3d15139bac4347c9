package com.quavatro.cyvozo.mechanism.tabsdk;

import android.content.Context;

/**
 * Makes the view of a tab that another module supplies (the "live" tab), registered in
 * ServiceCenter; null when that module has no view to give.
 */
public interface TabViewProvider {
    BaseTabView createTabView(Context context);
}
