package com.quavatro.cyvozo.business.user.account.ui.listener;

/** Told when the viewer follows or unfollows the user shown, from a menu that offers it. */
public interface OnRelationChangedListener extends RelationListener {

    void onRelationChanged(boolean follow);
}
