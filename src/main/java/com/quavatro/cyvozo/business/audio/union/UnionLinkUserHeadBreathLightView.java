/*
 * Drives a pulsing halo over a user's avatar with three alpha animations of 500 ms each, chained
 * through this view's animator listener. showBreathLight picks the drawable, starts a fade-in if
 * no chain is running, and keeps the showing flag true for 5 seconds. After each fade-in or blink
 * ends, onAnimationEnd posts another blink while showing is true and a fade-out otherwise, and the
 * fade-out ends the chain. resetLight and detaching stop the chain early.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quavatro.cyvozo.R;

/**
 * 头像光圈动画
 * 先渐显，显示期间循环闪烁，超时后渐隐
 */
public class UnionLinkUserHeadBreathLightView extends ImageView implements Animator.AnimatorListener {

    /**
     * The handler is static and shared by every instance, so on detach only this instance's
     * callbacks are removed from it.
     */
    public static Handler handler = new Handler();
    /**
     * The animators are created on first use and then reused; each one targets this view's alpha.
     */
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator blinkAnimator;
    private ObjectAnimator fadeOutAnimator;
    /**
     * Set at every animation start so resetLight can cancel whichever step is running.
     */
    private Animator currentAnimator;
    /**
     * True from the start of a step until the fade-out ends or a step is cancelled; while true,
     * showBreathLight posts no new fade-in.
     */
    private Boolean animating = false;
    private boolean cancelled = false;
    /**
     * While true, each finished step is followed by another blink; hideRunnable clears it.
     */
    private Boolean showing = false;
    private Boolean isHost = false;
    /**
     * The last score used to pick the drawable; -1 means none has been picked, so the first call
     * always sets the image.
     */
    private int lightType = -1;
    /**
     * Always this view, the target of all three animators.
     */
    private ImageView lightView;
    /**
     * 隐藏当前
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Only clears the flag; the end of the running step then posts the fade-out.
            showing = false;
        }
    };
    /**
     * 渐显
     */
    private Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            if (fadeInAnimator == null) {
                fadeInAnimator = ObjectAnimator.ofFloat(lightView, "alpha", 0f, 1f);
                fadeInAnimator.setDuration(500);
                fadeInAnimator.addListener(UnionLinkUserHeadBreathLightView.this);
            }
            fadeInAnimator.start();
        }
    };
    /**
     * 闪烁
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            if (blinkAnimator == null) {
                // Dips to 30% alpha and back within 500 ms, one blink per run.
                blinkAnimator = ObjectAnimator.ofFloat(lightView, "alpha", 1f, 0.3f, 1f);
                blinkAnimator.setDuration(500);
                blinkAnimator.setInterpolator(new DecelerateInterpolator());
                blinkAnimator.addListener(UnionLinkUserHeadBreathLightView.this);
            }
            blinkAnimator.start();
        }
    };
    /**
     * 渐隐
     */
    private Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (fadeOutAnimator == null) {
                fadeOutAnimator = ObjectAnimator.ofFloat(lightView, "alpha", 1f, 0f);
                fadeOutAnimator.setDuration(500);
                fadeOutAnimator.addListener(UnionLinkUserHeadBreathLightView.this);
            }
            fadeOutAnimator.start();
        }
    };

    public UnionLinkUserHeadBreathLightView(Context context) {
        super(context);
        lightView = this;
        setAlpha(0);
    }

    public UnionLinkUserHeadBreathLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lightView = this;
        setAlpha(0);
    }

    public UnionLinkUserHeadBreathLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lightView = this;
        setAlpha(0);
    }

    public void showBreathLight(int score) {
        // The drawable changes only when the score changes, so repeated calls with the same score
        // keep the current image.
        if (lightType != score) {
            lightType = score;
            // Non-host seats use the regular blue light; host seats use host blue for score 1 and
            // host red for any other score.
            int resId = R.drawable.inke_union_link_user_breath_light_blue;
            if (score == 1) {
                if (isHost) {
                    resId = R.drawable.inke_union_link_h_user_breath_light_blue;
                }
            } else if (isHost) {
                resId = R.drawable.inke_union_link_h_user_breath_light_red;
            }
            lightView.setImageResource(resId);
            lightView.setScaleType(ScaleType.FIT_XY);
        }
        // When a chain is already running, only the showing window is extended.
        if (!animating) {
            handler.post(fadeInRunnable);
        }
        showing = true;
        // Removing and reposting the hide keeps showing true for 5 s after the latest call.
        // Example: calls at 0 s and 3 s keep it blinking until about 8 s, then the current step
        // ends and the halo fades out.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    /**
     * Ends the showing window at once instead of waiting for the timer, so the current step's end
     * leads to a fade-out.
     */
    public void cancelHide() {
        showing = false;
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Cancelling the current animator halts the chain through onAnimationCancel, and alpha 0 hides
     * the halo immediately.
     */
    public void resetLight() {
        showing = false;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        setAlpha(0);
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        currentAnimator = animation;
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            cancelled = false;
            return;
        }
        // Any step other than the fade-out continues the chain: it blinks again while showing and
        // fades out otherwise.
        if (animation != fadeOutAnimator) {
            if (showing) {
                handler.post(blinkRunnable);
            } else {
                handler.post(fadeOutRunnable);
            }
        } else {
            // Only the end of a fade-out marks the chain finished, which lets the next
            // showBreathLight start a new fade-in.
            animating = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after a cancel; that call posts no next step, so the chain
        // stops here.
        cancelled = true;
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listeners stops onAnimationEnd from posting further steps, and removing the
        // runnables drops any step or hide already queued.
        if (fadeInAnimator != null) {
            fadeInAnimator.removeAllListeners();
        }
        if (blinkAnimator != null) {
            blinkAnimator.removeAllListeners();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllListeners();
        }
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
            handler.removeCallbacks(fadeInRunnable);
            handler.removeCallbacks(blinkRunnable);
            handler.removeCallbacks(fadeOutRunnable);
        }
    }
}
