/*
 * Declares search fragment events: focus gained, edit mode, history cleared, search started or
 * cancelled, results shown, page reset.
 */
package com.quavatro.cyvozo.business.user.search.ui.callback;

public interface SearchFragmentCallback {

    void onFocusGained();

    void setEditMode(boolean isEditing);

    void onClearHistory();

    void onSearchStart();

    void onSearchCancel();

    void onResultsShown();

    void onPageReset();
}
