/*
 * Runs a full-screen gift animation with two planes that fly across the screen one after the
 * other, each showing the sender and receiver avatars. The constructor loads the avatars and
 * builds translation and rotation animators for each plane body, plus the frame-animation
 * drawables for the engine and gun fire. playPlane starts the right-side plane with its fire and
 * bullet animators. When that plane's set ends, its end callback starts the mirrored left-side
 * plane and its own fire and bullets. When the left set ends, the view hides, tells the optional
 * listener and cancels every animator.
 */
package com.cyvozo.gift.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.animation.listener.AnimationStateListener;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

/**
 * 游戏飞机屏幕礼物
 */
public class GamePlaneView extends RelativeLayout {

    /**
     * Plane groups that the right* and left* animators move. leftPlaneBody is mirrored in
     * initViews.
     */
    private RelativeLayout planeBody;
    private RelativeLayout leftPlaneBody;

    /**
     * Frame-animation views. initAnimators gives each one an animation drawable, and
     * playFireDelayed casts it to AnimationDrawable.
     */
    private ImageView leftPushFire;
    private ImageView pushFire;
    private ImageView leftTopFire;
    private ImageView leftBottomFire;
    private ImageView rightTopFire;
    private ImageView rightBottomFire;

    /**
     * Bullet views; playPlane gives each one its own animator from createBulletAnimator.
     */
    private ImageView rightTopBulletFirst;
    private ImageView rightTopBulletSecond;
    private ImageView rightBottomBulletFirst;
    private ImageView rightBottomBulletSecond;

    private ImageView leftTopBulletFirst;
    private ImageView leftTopBulletSecond;
    private ImageView leftBottomBulletFirst;
    private ImageView leftBottomBulletSecond;

    /**
     * Each avatar URL is loaded into both planes: the creator image into the two recv views and
     * the sender image into the two sender views.
     */
    private SimpleDraweeView senderImg;
    private SimpleDraweeView recvImg;
    private SimpleDraweeView leftSenderImg;
    private SimpleDraweeView leftRecvImg;

    /**
     * Declared as ValueAnimator but built as ObjectAnimator on planeBody's translation and
     * rotation properties.
     */
    private ValueAnimator rightTranslateX;
    private ValueAnimator rightTranslateY;
    private ValueAnimator rightRotation;

    private ValueAnimator leftTranslateX;
    private ValueAnimator leftTranslateY;
    private ValueAnimator leftRotation;

    /**
     * Built in playPlane. rightSet plays first, and leftSet starts from rightSet's end callback.
     */
    private AnimatorSet rightSet;
    private AnimatorSet leftSet;

    private AnimationStateListener listener;

    /**
     * Either URL may be null or empty; initViews then skips loading it.
     */
    private String createrImgUrl;
    private String senderImgUrl;

    /**
     * Its widthPixels sets how far the planes and bullets travel.
     */
    private DisplayMetrics displayMetrics;


    private Context context;
    // 根View
    private View rootView;
    private LayoutInflater inflater;

    /**
     * The URLs are stored before initViews, because the images load there.
     */
    public GamePlaneView(Context context, AnimationStateListener listener, String createrImgUrl, String senderImgUrl) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.createrImgUrl = createrImgUrl;
        this.senderImgUrl = senderImgUrl;
        initViews();
        initAnimators();

    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        displayMetrics = getContext().getResources().getDisplayMetrics();

        // Attached to this view, so rootView is this view, and playFireDelayed posts its runnables
        // through it.
        rootView = inflater.inflate(R.layout.game_plane_view, this, true);

        planeBody = rootView.findViewById(R.id.rl_plane_body);
        leftPlaneBody = rootView.findViewById(R.id.rl_left_plane_body);

        leftPushFire = rootView.findViewById(R.id.iv_left_plane_push_fire);
        pushFire = rootView.findViewById(R.id.iv_plane_push_fire);
        leftTopFire = rootView.findViewById(R.id.iv_left_top_plane_fire);
        leftBottomFire = rootView.findViewById(R.id.iv_left_bottom_plane_fire);
        rightTopFire = rootView.findViewById(R.id.iv_right_top_plane_fire);
        rightBottomFire = rootView.findViewById(R.id.iv_right_bottom_plane_fire);

        rightTopBulletFirst = rootView.findViewById(R.id.iv_right_top_plane_bullet_first);
        rightTopBulletSecond = rootView.findViewById(R.id.iv_right_top_plane_bullet_second);
        rightBottomBulletFirst = rootView.findViewById(R.id.iv_right_bottom_plane_bullet_first);
        rightBottomBulletSecond = rootView.findViewById(R.id.iv_right_bottom_plane_bullet_second);

        leftTopBulletFirst = rootView.findViewById(R.id.iv_left_top_plane_bullet_first);
        leftTopBulletSecond = rootView.findViewById(R.id.iv_letf_top_plane_bullet_second);
        leftBottomBulletFirst = rootView.findViewById(R.id.iv_left_bottom_plane_bullet_first);
        leftBottomBulletSecond = rootView.findViewById(R.id.iv_letf_bottom_plane_bullet_second);

        senderImg = rootView.findViewById(R.id.iv_sender_img);
        recvImg = rootView.findViewById(R.id.iv_recv_img);
        leftSenderImg = rootView.findViewById(R.id.iv_left_sender_img);
        leftRecvImg = rootView.findViewById(R.id.iv_left_recv_img);

        // When a URL is empty, no load happens and the view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(createrImgUrl)) {
            ImageLoader.loadImage(createrImgUrl, recvImg, R.drawable.default_head_small);
            ImageLoader.loadImage(createrImgUrl, leftRecvImg, R.drawable.default_head_small);
        }
        if (!TextUtils.isEmpty(senderImgUrl)) {
            ImageLoader.loadImage(senderImgUrl, senderImg, R.drawable.default_head_small);
            ImageLoader.loadImage(senderImgUrl, leftSenderImg, R.drawable.default_head_small);
        }

        // scaleX -1 mirrors the left plane horizontally so it faces the other way; its
        // translationX runs positive to match.
        leftPlaneBody.setScaleX(-1f);
        leftPlaneBody.setScaleY(1f);



    }

    private void initAnimators() {
        // Example: for a 1080 px wide screen the plane ends at -(1080·2 + 650) = -2810 px, which
        // is well off the left edge.
        rightTranslateX = ObjectAnimator.ofFloat(planeBody, "translationX", 0f, -displayMetrics.widthPixels * 2f - 650f);
        // Vertical path over keyframes -500 → 20 → -100 px. Both translations last 7000 ms, so
        // rightSet ends after 7000 ms.
        rightTranslateY = ObjectAnimator.ofFloat(planeBody, "translationY", -500f, 20f, -100f);
        // Rotation lasts 3500 ms, which is half the flight, and then holds at 5°.
        rightRotation = ObjectAnimator.ofFloat(planeBody, "rotation", -5f, 0f, 5f);
        rightTranslateX.setInterpolator(new SineInterpolator());
        rightTranslateY.setInterpolator(new AccelerateInterpolator());
        rightRotation.setInterpolator(new AccelerateInterpolator());
        rightTranslateX.setDuration(7000);
        rightTranslateY.setDuration(7000);
        rightRotation.setDuration(3500);

        // Mirror of the right path: for a 1080 px screen the plane ends at +2810 px.
        leftTranslateX = ObjectAnimator.ofFloat(leftPlaneBody, "translationX", 0f, displayMetrics.widthPixels * 2f + 650f);
        leftTranslateY = ObjectAnimator.ofFloat(leftPlaneBody, "translationY", -200f, -20f, 200f);
        leftRotation = ObjectAnimator.ofFloat(leftPlaneBody, "rotation", -15f, 0f, 5f);
        leftTranslateX.setInterpolator(new SineInterpolator());
        leftTranslateY.setInterpolator(new AccelerateInterpolator());
        leftRotation.setInterpolator(new AccelerateInterpolator());
        // All three left animators last 6000 ms, so leftSet ends, and onPlaneFinished runs, 6000
        // ms after the right plane lands.
        leftTranslateX.setDuration(6000);
        leftTranslateY.setDuration(6000);
        leftRotation.setDuration(6000);

        // These drawables must be frame animations for the cast in playFireDelayed to succeed.
        leftPushFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_body_push_fire_anim));
        pushFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_body_push_fire_anim));
        rightTopFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
        rightBottomFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
        leftTopFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
        leftBottomFire.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_plane_fire_anim));
    }

    /**
     * Builds, but does not start, an animator that moves a bullet left by the screen width. It
     * also makes that side's top and bottom fire views visible right away.
     */
    private ObjectAnimator createBulletAnimator(ImageView bulletView, int pendtime, final boolean isRight) {

        ObjectAnimator objectAnimator = null;
        if (isRight) {
            objectAnimator = ObjectAnimator.ofFloat(bulletView, "translationX",
                    0f, -displayMetrics.widthPixels);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(bulletView, "translationX",
                    0f, -displayMetrics.widthPixels);
        }

        // Each shot lasts 1000 ms and speeds up. pendtime delays the start, so in playPlane a
        // bullet with pendtime 2600 moves from 2600 ms to 3600 ms after start().
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(1000);
        objectAnimator.setStartDelay(pendtime);
        objectAnimator.setTarget(bulletView);
        // The bullet stays hidden until the animator reports its start.
        bulletView.setVisibility(INVISIBLE);

        if (isRight) {
            rightTopFire.setVisibility(VISIBLE);
            rightBottomFire.setVisibility(VISIBLE);
        } else {
            leftTopFire.setVisibility(VISIBLE);
            leftBottomFire.setVisibility(VISIBLE);
        }
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d("PlaneView", "onAnimationStart");
                bulletView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d("PlaneView", "onAnimationEnd");
                // GONE takes the spent bullet out of layout.
                bulletView.setVisibility(GONE);

                // A right bullet's end hides the right fire views.
                if (isRight) {
                    rightTopFire.setVisibility(INVISIBLE);
                    rightBottomFire.setVisibility(INVISIBLE);
                } else {
                    leftTopFire.setVisibility(VISIBLE);
                    leftBottomFire.setVisibility(VISIBLE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d("PlaneView", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.d("PlaneView", "onAnimationRepeat");
            }
        });
        return objectAnimator;
    }

    /**
     * Runs on the main thread pendtime ms after the call, through rootView's queue. The view's
     * drawable must be an AnimationDrawable, or the cast throws ClassCastException.
     */
    private void playFireDelayed(final ImageView view, long pendtime) {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(VISIBLE);
                AnimationDrawable anim = (AnimationDrawable) view.getDrawable();
                view.setImageDrawable(anim);
                anim.start();
            }
        }, pendtime);
    }

    /**
     * Called from leftSet's end callback. It hides the view, notifies the listener and then
     * cancels all animators.
     */
    private void onPlaneFinished() {
        setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility((View) this, View.INVISIBLE);
        if (listener != null) {
            listener.onAnimationEnd();
        }

        cancelAnimators();
    }

    /**
     * Each field is nulled after cancel, and only the constructor builds the six property
     * animators, so playPlane can run only once per view.
     */
    private void cancelAnimators() {
        if (null != rightTranslateX) {
            rightTranslateX.removeAllUpdateListeners();
            rightTranslateX.removeAllListeners();
            rightTranslateX.cancel();
            rightTranslateX = null;
        }

        if (null != rightTranslateY) {
            rightTranslateY.removeAllUpdateListeners();
            rightTranslateY.removeAllListeners();
            rightTranslateY.cancel();
            rightTranslateY = null;
        }

        if (null != rightRotation) {
            rightRotation.removeAllUpdateListeners();
            rightRotation.removeAllListeners();
            rightRotation.cancel();
            rightRotation = null;
        }

        if (null != leftTranslateX) {
            leftTranslateX.removeAllUpdateListeners();
            leftTranslateX.removeAllListeners();
            leftTranslateX.cancel();
            leftTranslateX = null;
        }

        if (null != leftTranslateY) {
            leftTranslateY.removeAllUpdateListeners();
            leftTranslateY.removeAllListeners();
            leftTranslateY.cancel();
            leftTranslateY = null;
        }

        if (null != leftRotation) {
            leftRotation.removeAllUpdateListeners();
            leftRotation.removeAllListeners();
            leftRotation.cancel();
            leftRotation = null;
        }

        // The sets are cancelled after their child animators, and their listeners are removed
        // first so the end callbacks don't fire again.
        if (null != rightSet) {
            rightSet.removeAllListeners();
            rightSet.cancel();
            rightSet = null;
        }

        if (null != leftSet) {
            leftSet.removeAllListeners();
            leftSet.cancel();
            leftSet = null;
        }


    }

    /**
     * Right-plane timeline from the call: push fire at 0 ms, top and bottom fire at 1000 ms, top
     * and bottom bullet pairs at 2000–3000 ms and 2600–3600 ms, and the plane lands at 7000 ms.
     */
    public void playPlane() {
        rightSet = new AnimatorSet();
        leftSet = new AnimatorSet();

        // A playTogether set ends when its longest child ends, which is 7000 ms here and 6000 ms
        // for the left set.
        rightSet.playTogether(rightTranslateX, rightTranslateY, rightRotation);
        leftSet.playTogether(leftTranslateX, leftTranslateY, leftRotation);
        rightSet.start();

        playFireDelayed(pushFire, 0);
        playFireDelayed(rightTopFire, 1000);
        playFireDelayed(rightBottomFire, 1000);
        createBulletAnimator(rightTopBulletFirst, 2000, true).start();
        createBulletAnimator(rightTopBulletSecond, 2600, true).start();
        createBulletAnimator(rightBottomBulletFirst, 2000, true).start();
        createBulletAnimator(rightBottomBulletSecond, 2600, true).start();


        // Attached before leftSet can start, so the finishing callback is in place when the left
        // flight ends.
        leftSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onPlaneFinished();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });



        // 监听第一个动画结束时，第二个动画才开始
        rightSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {


                // Left-plane timing counts from this point: push fire at 0 ms, bullet pairs at
                // 2000 and 2600 ms, and top and bottom fire at 4000 ms.
                leftSet.start();
                leftPlaneBody.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility((View) leftPlaneBody, View.VISIBLE);

                playFireDelayed(leftTopFire, 4000);
                playFireDelayed(leftBottomFire, 4000);
                playFireDelayed(leftPushFire, 0);
                createBulletAnimator(leftTopBulletFirst, 2000, false).start();
                createBulletAnimator(leftTopBulletSecond, 2600, false).start();
                createBulletAnimator(leftBottomBulletFirst, 2000, false).start();
                createBulletAnimator(leftBottomBulletSecond, 2600, false).start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Up to v = 0.5 it returns sin(v·π)/2, and after that it returns v unchanged. Example: v =
     * 0.25 gives sin(π/4)/2 ≈ 0.354, so the early part runs ahead of linear, and the two pieces
     * meet at 0.5.
     */
    public class SineInterpolator implements TimeInterpolator {

        public SineInterpolator() {

        }

        @Override
        public float getInterpolation(float v) {
            float resultT = v;
            // At v = 0.5, sin(π/2)/2 = 0.5, so the curve has no jump where it switches to linear.
            if (v <= 0.5) {
                double angle = v * Math.PI;
                resultT = (float) Math.sin(angle) / 2f;
            }
            return resultT;
        }
    }
}
