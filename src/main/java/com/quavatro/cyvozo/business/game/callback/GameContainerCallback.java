package com.quavatro.cyvozo.business.game.callback;

/**
 * What a room screen offers to a game played on top of it: the game's container, and the two
 * states the game reports back (ready to be opened, panel showing).
 */
public interface GameContainerCallback<T> {

    T getContainer();

    /** The game may be opened: the screen shows its entry only while this is true. */
    void onBubblePanelReady(boolean isReady);

    /** The game's panel is on screen (true) or closed (false). */
    void onBubblePanelShowing(boolean isShowing);
}
