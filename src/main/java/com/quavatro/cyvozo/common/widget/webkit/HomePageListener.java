/*
 * Extends WebPageListener with a signal whether the page requested returning home.
 */
package com.quavatro.cyvozo.common.widget.webkit;

/**
 * 首页接口
 */
public interface HomePageListener extends WebPageListener{

    void onNeedBackHomePage(boolean isNeed);
}
