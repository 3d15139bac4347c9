package com.quavatro.cyvozo.mechanism;

import com.quavatro.cyvozo.common.widget.InkeLoadingView;

/**
 * Switches a page area between its loading state, its load-error notice and its content, through
 * the loading view laid over that area.
 */
public class StatusViewController {

    private final InkeLoadingView statusView;

    public StatusViewController(InkeLoadingView statusView) {
        this.statusView = statusView;
    }

    public void showLoading() {
        if (statusView != null) {
            statusView.show();
        }
    }

    public void showError() {
        if (statusView != null) {
            statusView.showError();
        }
    }

    /** Takes the spinner or error notice away, so the content shows. */
    public void showContent() {
        if (statusView != null) {
            statusView.hide();
        }
    }
}
