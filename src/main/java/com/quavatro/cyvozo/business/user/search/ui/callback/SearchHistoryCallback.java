/*
 * Declares notifications for history loaded, one item removed, cleared, changed, or found empty.
 */
package com.quavatro.cyvozo.business.user.search.ui.callback;

public interface SearchHistoryCallback {

    void onHistoryLoaded();

    void onHistoryItemRemoved();

    void onHistoryCleared();

    void onHistoryChanged();

    void onHistoryEmpty();
}
