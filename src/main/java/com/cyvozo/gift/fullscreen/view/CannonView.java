/*
 * Runs a one-shot cannon gift animation inside a RelativeLayout built from the cannon_view layout.
 * The constructor finds the views and builds two translation animators for the fuse. A caller then
 * starts everything with playFuseAnimation: the fuse slides and burns for 500 ms, the cannon fires
 * twice, and the whole view hides after that. When it hides, the optional AnimationStateListener
 * hears onAnimationEnd and then onAnimationRelease, and the animators are cancelled and dropped.
 */
package com.cyvozo.gift.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.animation.listener.AnimationStateListener;

/**
 * 大炮动画
 */
public class CannonView extends RelativeLayout {

    /**
     * Kept for the ContextCompat drawable lookups in playFireAnimations.
     */
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private RelativeLayout cannonBodyLayout; // 整个炮

    private ImageView cannonBody;
    private ImageView cannonBodyFire;
    private ImageView cannonBodyFuse;
    private ImageView cannonBodyFuseFire;
    private RelativeLayout cannonFireLayout;
    private ImageView cannonFire;
    private LinearLayout fuseLayout;
    /**
     * May be null; hideCannon and finishAnimation both check it before calling.
     */
    private AnimationStateListener listener;

    /**
     * Built once in initAnimators, played by playFuseAnimation and nulled by cancelAnimators, so
     * the fuse animation is meant to run once per view.
     */
    private ObjectAnimator translateXAnimator;
    private ObjectAnimator translateYAnimator;

    /**
     * Views must be found before initAnimators, because the animators target fuseLayout.
     */
    public CannonView(Context context, AnimationStateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initViews();
        initAnimators();
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the inflated children are added to this view, and the returned
        // rootView is this view itself.
        rootView = inflater.inflate(R.layout.cannon_view, this, true);

        cannonBodyLayout = rootView.findViewById(R.id.rl_cannon_body);
        cannonBody = rootView.findViewById(R.id.iv_cannon_body);
        cannonBodyFire = rootView.findViewById(R.id.iv_cannon_body_fire);
        cannonBodyFuse = rootView.findViewById(R.id.iv_cannon_body_fuse);
        cannonBodyFuseFire = rootView.findViewById(R.id.iv_cannon_body_fuse_fire);
        cannonFireLayout = rootView.findViewById(R.id.rl_cannon_fire);
        cannonFire = rootView.findViewById(R.id.iv_cannon_fire);
        fuseLayout = rootView.findViewById(R.id.ll_cannon_body_fuse);
    }

    private void initAnimators() {
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so fuseLayout gets its wanted size
        // before the first layout pass.
        fuseLayout.measure(0, 0);

        // bringToFront moves the body to the end of its parent's child list, so it draws over its
        // siblings.
        cannonBody.bringToFront();
        // The X and Y animators run together, so the fuse moves diagonally 20 px right and 20 px
        // down.
        translateXAnimator = ObjectAnimator.ofFloat(fuseLayout, "translationX", 0f, 20f);
        translateYAnimator = ObjectAnimator.ofFloat(fuseLayout, "translationY", 0f, 20f);

    }

    /**
     * The view's drawable must be an AnimationDrawable, or the cast throws ClassCastException; the
     * view is shown first so the frames are visible once start runs.
     */
    private void startFrameAnimation(ImageView view) {
        view.setVisibility(VISIBLE);
        AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
        view.setImageDrawable(anim);
        anim.start();
    }

    private void playFireAnimations() {

        cannonBodyFire.bringToFront();
        // All three drawables must be frame animations, because startFrameAnimation casts them to
        // AnimationDrawable.
        cannonBodyFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cannon_body_fire_anim));
        cannonBody.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cannon_body_anim));
        cannonFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cannon_fire_anim));

        startFrameAnimation(cannonBodyFire);
        startFrameAnimation(cannonBody);

        // 通过post播放炮火效果
        cannonBody.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is hidden, and then startFrameAnimation makes it visible again and
                // starts it. The 0 ms delay still queues this step on the main thread, so it runs
                // after playFireAnimations returns.
                cannonFire.setVisibility(GONE);
                startFrameAnimation(cannonFire);
            }
        }, 0);
    }

    /**
     * Timeline from start: fuse for 0–500 ms, first shot at 500 ms, second shot at 1500 ms, hide
     * at 2000 ms.
     */
    public void playFuseAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateXAnimator, translateYAnimator);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fuseLayout.setVisibility(VISIBLE);
                // Reports the same visibility change to VdsAgent after each setVisibility call.
                VdsAgent.onSetViewVisibility((View) fuseLayout, VISIBLE);
                startFrameAnimation(cannonBodyFuseFire);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                fuseLayout.setVisibility(GONE);
                VdsAgent.onSetViewVisibility((View) fuseLayout, GONE);
                // First shot, right when the fuse ends.
                playFireAnimations();

                // Second shot 1000 ms after the first, which leaves its frames 500 ms before the
                // view hides.
                cannonBody.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playFireAnimations();
                    }
                }, 1000);

                // Hides 1500 ms after the fuse ends and hands off to the listener.
                cannonBody.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideCannon();
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Cancels the animators before it releases, so no animator is still running when the listener
     * gets onAnimationRelease.
     */
    private void finishAnimation() {
        cancelAnimators();
        if (listener != null) {
            listener.onAnimationRelease();
        }

    }

    /**
     * The order matters to the listener: it gets onAnimationEnd first, and onAnimationRelease only
     * after finishAnimation.
     */
    private void hideCannon() {
        setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility((View) this, View.INVISIBLE);
        if (listener != null) {
            listener.onAnimationEnd();
        }
        finishAnimation();

    }

    /**
     * Null checks make a repeat call do nothing. Listeners are removed before cancel so no
     * callbacks fire during cancellation.
     */
    private void cancelAnimators() {
        if (null != translateXAnimator) {
            translateXAnimator.removeAllUpdateListeners();
            translateXAnimator.removeAllListeners();
            translateXAnimator.cancel();
            translateXAnimator = null;
        }

        if (null != translateYAnimator) {
            translateYAnimator.removeAllUpdateListeners();
            translateYAnimator.removeAllListeners();
            translateYAnimator.cancel();
            translateYAnimator = null;
        }
    }

}
