package com.quavatro.cyvozo.business.user.follow.ui.view;

/**
 * The list screen that {@link com.quavatro.cyvozo.business.user.follow.model.FollowModel} fills:
 * the model writes into the list it was given and then tells the view what to show.
 */
public interface FollowView {

    /** The shared list changed: redraw it. */
    void refreshList();

    void showLoading();

    void showEmpty();

    void hideEmpty();

    void showError();

    /** Whether another page can be loaded. */
    void setHasMore(boolean more);
}
