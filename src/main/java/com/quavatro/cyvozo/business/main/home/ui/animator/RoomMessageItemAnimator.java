package com.quavatro.cyvozo.business.main.home.ui.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the home page's room message list: a new room slides in while the old ones move down,
 * and a changed row is rebound in place without a cross-fade.
 */
public class RoomMessageItemAnimator extends DefaultItemAnimator {

    public RoomMessageItemAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(300);
        setMoveDuration(300);
        setRemoveDuration(200);
    }
}
