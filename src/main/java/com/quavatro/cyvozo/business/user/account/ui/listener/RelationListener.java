package com.quavatro.cyvozo.business.user.account.ui.listener;

/** Told when the viewer's relation to a user (follow, blacklist) changes on a menu that offers it. */
public interface RelationListener {
}
