package com.quavatro.cyvozo.business.user.account.ui.listener;

/** Told when the user card changes whether the viewer follows the shown user. */
public interface IAccountClickListener {
    void onFollowChanged(boolean isFollowing);
}
