/*
 * Notifies the caller once a purchase succeeds; GameBubblePresenter passes Bundle.EMPTY.
 */
package com.quavatro.cyvozo.business.game.bubble.presenter;

import android.os.Bundle;

/**
 * 购买结果回调
 */
public interface BubbleBuyCallback {

    void onBought(Bundle data);
}
