package com.cyvozo.gift.animation.listener;

/**
 * Callbacks of a full-screen gift animation view: onAnimationEnd when the animation has played and the
 * view hides, then onAnimationRelease (cannon) or onAnimationFinish (train) once its animators are released.
 */
public interface AnimationStateListener {

    void onAnimationEnd();

    void onAnimationRelease();

    void onAnimationFinish();
}
