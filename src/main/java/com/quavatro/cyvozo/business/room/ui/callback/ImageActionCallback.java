package com.quavatro.cyvozo.business.room.ui.callback;

/** What the image viewer's pages ask of the screen that shows them. */
public interface ImageActionCallback {
    /** A tap on the picture: show or hide the bars. */
    void onToolbarVisibilityChanged(boolean isShow);

    /** A long press: offer the page's menu. */
    void onPageReset();

    /** Close the viewer. */
    void onClose();
}
