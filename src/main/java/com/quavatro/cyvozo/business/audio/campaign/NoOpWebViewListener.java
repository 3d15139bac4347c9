/*
 * Gives each page-event callback it declares an empty body, so a listener can override just the
 * events it needs.
 */
package com.quavatro.cyvozo.business.audio.campaign;

import com.quavatro.cyvozo.common.widget.webkit.WebPageListener;

public class NoOpWebViewListener implements WebPageListener {
    @Override
    public void onInitTitlebar() {

    }

    @Override
    public void onShowCloseBtn() {

    }

    @Override
    public void onLoadShareUrl(String url) {

    }

    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onProgressChanged(int progress) {

    }
}
