package com.quavatro.cyvozo.h5container.ui;

/** What a web container hears from its page: loading, progress, title, finish. */
public interface InKeH5Callback {

    void onShowCloseBtn();

    void onInitTitlebar();

    void onPageFinished();

    void onTitleChange(String title);

    void onFinish();

    void onStartLoading();

    void onHideLoading();

    void onProgressChanged(int newProgress);
}
