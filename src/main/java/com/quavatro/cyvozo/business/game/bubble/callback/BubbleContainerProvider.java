/*
 * Gives the bubble game access to its GameBubbleContainer, on top of the generic game-container
 * callback contract.
 */
package com.quavatro.cyvozo.business.game.bubble.callback;

import com.quavatro.cyvozo.business.game.callback.GameContainerCallback;
import com.quavatro.cyvozo.business.game.bubble.ui.GameBubbleContainer;

/**
 * 气泡砸蛋容器回调
 */

public interface BubbleContainerProvider extends GameContainerCallback<GameBubbleContainer> {

    GameBubbleContainer getContainer();
}
