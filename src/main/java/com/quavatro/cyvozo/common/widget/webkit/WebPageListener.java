package com.quavatro.cyvozo.common.widget.webkit;

/**
 * The interface Web page listener.
 */
public interface WebPageListener {

    /**
     * On start loading.
     */
    void onStartLoading();

    /**
     * On hide loading.
     */
    void onHideLoading();

    /**
     * On progress changed.
     *
     * @param progress the progress
     */
    void onProgressChanged(int progress);

    /**
     * On received title.
     *
     * @param title the title
     */
    void onReceivedTitle(String title);

    /**
     * On init titlebar.
     */
    void onInitTitlebar();

    /**
     * On finish.
     */
    void onFinish();

    /**
     * On load share url.
     *
     * @param url the url
     */
    void onLoadShareUrl(String url);

    /**
     * On show close btn.
     */
    void onShowCloseBtn();
}
