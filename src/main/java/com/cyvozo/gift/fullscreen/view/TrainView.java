/*
 * Plays a full-screen gift animation of a train: an inflated layout holds a locomotive, two cars,
 * six wheels, three smoke puffs, a sender avatar and a track, and all animators are built once in
 * the constructor. show() slides the track up, and the start callback of that slide calls
 * startAnimation(), which moves the train and smoke layout across the screen's long side, spins
 * the wheels and posts a delayed message. That message starts a repeating body-bounce loop, and
 * each bounce triggers a fresh round of smoke puffs. When the train translation ends, the view is
 * hidden, the listener is told, and every animator field is set to null, so this instance can't be
 * shown or started again.
 */
package com.cyvozo.gift.fullscreen.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cyvozo.gift.R;
import com.cyvozo.gift.animation.listener.AnimationStateListener;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

public class TrainView extends RelativeLayout {

    private static final String TAG = TrainView.class.getSimpleName();

    /**
     * Kept for the WindowManager lookup in initAnimators and the smoke drawable lookup in
     * startSmokeAnimation.
     */
    private Context context;

    private ImageView headImage;            //火车头
    private ImageView smokePipeImage;       //烟筒
    private ImageView connectorImage;       //连接机头和车体
    private ImageView firstBodyImage;       //第一节火车车体
    private ImageView secondBodyImage;      //第二节火车车体
    private ImageView wheelImage1;          //车轮
    private ImageView wheelImage2;
    private ImageView wheelImage3;
    private ImageView wheelImage4;
    private ImageView wheelImage5;
    private ImageView wheelImage6;
    /**
     * Each puff is visible only while its drift animator runs; VisibilityListener shows it on
     * start and sets it GONE on end.
     */
    private ImageView smokeImage1;          //烟，按顺序依次延时从机头向上飘出
    private ImageView smokeImage2;
    private ImageView smokeImage3;
    private ImageView trackImage;           //轨道
    private SimpleDraweeView senderImage;         //赠送者头像

    private View rootView;                  //整个动画的根view
    private View contentLayout;             //整个动画放到一个布局中
    private LinearLayout headLayout;        //火车头
    private LinearLayout firstBodyLayout;   //第一节火车车体
    private LinearLayout secondBodyLayout;  //第二节火车车体
    private RelativeLayout smokeLayout;     //烟的布局

    private LayoutInflater inflater;

    private ObjectAnimator contentTranslateAnimator;        //整个车（从车头到车厢）的位移动画
    private ObjectAnimator smokeLayoutTranslateAnimator;    //烟布局的位移动画
    private ObjectAnimator wheelRotation1;                  //车轮旋转的效果动画
    private ObjectAnimator wheelRotation2;
    private ObjectAnimator wheelRotation3;
    private ObjectAnimator wheelRotation4;
    private ObjectAnimator wheelRotation5;
    private ObjectAnimator wheelRotation6;

    private ObjectAnimator firstBodyScaleAnimator;          //第一节车厢缩放动画
    private ObjectAnimator secondBodyScaleAnimator;         //第二节车厢缩放动画

    private ObjectAnimator smokeMoveAnimator1;              //烟的两个动画，一个是烟向左飘似乎被风吹动，另一个效果是烟从机头背后向上移动
    private ObjectAnimator smokeRiseAnimator1;
    private ObjectAnimator smokeMoveAnimator2;
    private ObjectAnimator smokeRiseAnimator2;
    private ObjectAnimator smokeMoveAnimator3;
    private ObjectAnimator smokeRiseAnimator3;

    private ObjectAnimator trackTranslateAnimator;          //轨道向上移动的效果动画

    private AnimatorSet wheelAnimatorSet;                   //车轮动画合集
    private AnimatorSet bodyAnimatorSet;                    //车厢体动画合集，如缩放

    private AnimationStateListener animationStateListener;                   //动画监听回调

    private boolean isRunning = false;
    private String avatarUrl = "";
    private String label = "";
    private String caption = "";

    /**
     * Only its widthPixels is read, to size the leftward smoke drift.
     */
    private DisplayMetrics displayMetrics = null;

    /**
     * Tag carried in Message.arg1, not Message.what; the handler switches on arg1.
     */
    private final int MSG_BODY_ANIMATE = 1000;

    /**
     * Set true only when the train translation ends; the bounce loop reads it to stop rescheduling
     * itself.
     */
    private boolean animationEnded = false;

    /**
     * avatarUrl must be assigned before initViews(), which loads it, and initViews() must run
     * before initAnimators(), which animates the views it finds.
     */
    public TrainView(Context context, AnimationStateListener animationStateListener, String userUrl) {
        super(context);
        this.context = context;
        this.animationStateListener = animationStateListener;
        this.avatarUrl = userUrl;
        initViews();
        initAnimators();
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());

        // getLayoutId() always returns a real layout, so rootView is always set here, and every
        // lookup below depends on it.
        if (getLayoutId() != -1) {
            // With this view as parent and attachToRoot true, inflate returns the TrainView
            // itself, so rootView is this view and its new children are searched from it.
            rootView = inflater.inflate(getLayoutId(), this, true);
        }

        displayMetrics = getContext().getResources().getDisplayMetrics();
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.train_content_layout);
        headLayout = rootView.findViewById(R.id.train_head_layout);
        firstBodyLayout = rootView.findViewById(R.id.train_first_body_layout);
        secondBodyLayout = rootView.findViewById(R.id.train_second_body_layout);

        headImage = rootView.findViewById(R.id.iv_train_head);
        smokePipeImage = rootView.findViewById(R.id.iv_train_smoke_pipe);
        connectorImage = rootView.findViewById(R.id.iv_train_connector);
        firstBodyImage = rootView.findViewById(R.id.iv_train_first_body);
        secondBodyImage = rootView.findViewById(R.id.iv_train_second_body);
        wheelImage1 = rootView.findViewById(R.id.iv_train_wheel1);
        wheelImage2 = rootView.findViewById(R.id.iv_train_wheel2);
        wheelImage3 = rootView.findViewById(R.id.iv_train_wheel3);
        wheelImage4 = rootView.findViewById(R.id.iv_train_wheel4);
        wheelImage5 = rootView.findViewById(R.id.iv_train_wheel5);
        wheelImage6 = rootView.findViewById(R.id.iv_train_wheel6);
        trackImage = rootView.findViewById(R.id.iv_train_track);

        senderImage = rootView.findViewById(R.id.iv_sender_img);

        smokeLayout = rootView.findViewById(R.id.smoke_layout);

        smokeImage1 = rootView.findViewById(R.id.iv_train_smoke01);
        smokeImage2 = rootView.findViewById(R.id.iv_train_smoke02);
        smokeImage3 = rootView.findViewById(R.id.iv_train_smoke03);

        // A null or empty URL skips loading and leaves senderImage as the layout defines it.
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.loadImage(avatarUrl, senderImage, R.drawable.default_head_small);
        }
    }

    private void initAnimators() {
        Resources r = getResources();
        // Two zero MeasureSpecs mean UNSPECIFIED mode, so contentLayout and its children get
        // measured sizes before any layout pass; startAnimation later reads the body images'
        // measured heights for their pivots.
        contentLayout.measure(0, 0);
        // 180 dp of extra travel beyond the screen's long side, e.g. 540 px at density 3.0.
        float trainTransYAddValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, r.getDisplayMetrics());

        // x becomes the longer screen side, so the distance works in either orientation; e.g. a
        // 1080x2340 size gives x = 2340, and with 540 px extra the train moves from 0 to 2880 px.
        int x = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        Log.d(TAG, String.format("screen width:%d,height:%d", point.x, point.y));
        // 取屏幕长边作为位移距离
        if (point.x > point.y) {
            x = point.x;
        } else {
            x = point.y;
        }
        //火车头 车厢整个位移效果
        contentTranslateAnimator = ObjectAnimator.ofFloat(contentLayout, "translationX", new float[] {0, x + trainTransYAddValue});
        // onAnimationEnd is the only path to onTrainEnd, so finishing depends on this animator
        // reaching its end; the start callback clears the flag so the bounce loop may run.
        contentTranslateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEnded = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                onTrainEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Logs each animated translation value and changes nothing.
        contentTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                Log.d(TAG, "mTrainObjectAmiamtion onAnimationUpdate:" + currentValue);
            }
        });

        //火车头部分烟的整个移动效果
        smokeLayoutTranslateAnimator = ObjectAnimator.ofFloat(smokeLayout, "translationX", new float[] {0, x + trainTransYAddValue});

        //烟的左移效果
        smokeMoveAnimator1 = ObjectAnimator.ofFloat(smokeImage1, "translationX", new float[] {0, -displayMetrics.widthPixels / 3});
        // Each puff drifts left by a third of the screen width, using integer division, e.g. -1080
        // / 3 = -360 px; a width of 1081 also gives -360.
        smokeMoveAnimator2 = ObjectAnimator.ofFloat(smokeImage2, "translationX", new float[] {0, -displayMetrics.widthPixels / 3});
        smokeMoveAnimator3 = ObjectAnimator.ofFloat(smokeImage3, "translationX", new float[] {0, -displayMetrics.widthPixels / 3});
        // A linear interpolator keeps the sideways drift at a steady speed over its 2000 ms.
        smokeMoveAnimator1.setInterpolator(new LinearInterpolator());
        smokeMoveAnimator2.setInterpolator(new LinearInterpolator());
        smokeMoveAnimator3.setInterpolator(new LinearInterpolator());
        // The puff's visibility follows the 2000 ms drift, not the 200 ms rise, so it stays shown
        // after it has finished rising.
        smokeMoveAnimator1.addListener(new VisibilityListener(smokeImage1));
        smokeMoveAnimator2.addListener(new VisibilityListener(smokeImage2));
        smokeMoveAnimator3.addListener(new VisibilityListener(smokeImage3));

        //烟的上升效果
        float smokeTransYValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());
        // Each puff rises 15 dp, e.g. 45 px at density 3.0, measured from its starting
        // translationY of 0.
        smokeRiseAnimator1 = ObjectAnimator.ofFloat(smokeImage1, "translationY", new float[] {0, -smokeTransYValue});
        smokeRiseAnimator2 = ObjectAnimator.ofFloat(smokeImage2, "translationY", new float[] {0, -smokeTransYValue});
        smokeRiseAnimator3 = ObjectAnimator.ofFloat(smokeImage3, "translationY", new float[] {0, -smokeTransYValue});

        //车轮子旋转
        wheelRotation1 = createWheelRotation(wheelImage1);
        // The six rotators share one factory, so all wheels turn the same amount in the same time.
        wheelRotation2 = createWheelRotation(wheelImage2);
        wheelRotation3 = createWheelRotation(wheelImage3);
        wheelRotation4 = createWheelRotation(wheelImage4);
        wheelRotation5 = createWheelRotation(wheelImage5);
        wheelRotation6 = createWheelRotation(wheelImage6);

        //车厢上下抖动效果
        firstBodyScaleAnimator = ObjectAnimator.ofFloat(firstBodyImage, "scaleY", new float[] {0.9f, 1f, 0.9f, 1f});
        // The values 0.9, 1, 0.9, 1 give two squash-and-recover cycles in each 200 ms bounce;
        // startAnimation moves the pivot to the bottom so each car squashes toward its wheels.
        firstBodyScaleAnimator.setInterpolator(new AccelerateInterpolator());
        secondBodyScaleAnimator = ObjectAnimator.ofFloat(secondBodyImage, "scaleY", new float[] {0.9f, 1f, 0.9f, 1f});
        secondBodyScaleAnimator.setInterpolator(new AccelerateInterpolator());

        //轨道向上移动
        float trackTransferPX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
        // With a single value, the animator takes the track's current translationY as the start
        // and moves it up to -2 dp, e.g. -6 px at density 3.0.
        trackTranslateAnimator = ObjectAnimator.ofFloat(trackImage, "translationY", new float[] {-trackTransferPX});
        trackTranslateAnimator.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * Rotates a wheel from 0 to 2 * 360 * 2 = 1440 degrees, four full turns, over 7000 ms; the
     * "Rotation" property resolves to setRotation, and startAnimation's set applies the same 7000
     * ms again.
     */
    private ObjectAnimator createWheelRotation(ImageView imageView) {
        return ObjectAnimator.ofFloat(imageView, "Rotation", new float[] {0, 2 * 360 * 2}).setDuration(7000);
    }

    /**
     * A single fixed layout; initViews inflates it and expects every id it looks up to be in it.
     */
    private int getLayoutId() {
        return R.layout.train_view;
    }

    /**
     * Ties a view's visibility to one animator: VISIBLE on start and GONE on end, with cancel and
     * repeat ignored.
     */
    private class VisibilityListener implements Animator.AnimatorListener {

        private View targetView;

        VisibilityListener(View v) {
            targetView = v;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            targetView.setVisibility(View.VISIBLE);
            // Each visibility change here is also passed to VdsAgent.onSetViewVisibility with the
            // same value.
            VdsAgent.onSetViewVisibility(targetView, View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            targetView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(targetView, View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Sets a freshly fetched frame-animation drawable on v at once, then after pendtime ms starts
     * its frames together with a 200 ms rise and a 2000 ms drift; the same two animators are
     * reused on every round.
     */
    private void startSmokeAnimation(ImageView v, ObjectAnimator objectAnimatorX, ObjectAnimator objectAnimatorY, long pendtime) {
        // The cast requires train_smoke_anim to be an animation-list drawable; any other drawable
        // type throws ClassCastException here.
        final AnimationDrawable smokeFrameAnim = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.train_smoke_anim);
        v.setImageDrawable(smokeFrameAnim);

        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                smokeFrameAnim.start();
                objectAnimatorY.setDuration(200);
                objectAnimatorX.setDuration(2000);
                objectAnimatorY.start();
                objectAnimatorX.start();
            }
        }, pendtime);
    }

    /**
     * Bound to the looper of the thread that builds the view. It runs the bounce loop, and any
     * exception inside it goes to Logger.error instead of escaping, which stops the loop for that
     * round.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Only MSG_BODY_ANIMATE in arg1 is acted on; any other message is ignored.
                switch (msg.arg1) {
                    case MSG_BODY_ANIMATE:
                        // After releaseAnimators nulls the scale animators, a still-pending
                        // message does nothing here, and that is what ends the loop.
                        if (firstBodyScaleAnimator != null && secondBodyScaleAnimator != null) {
                            // A new set is built each round around the same two scale animators,
                            // replacing the field's previous set.
                            bodyAnimatorSet = new AnimatorSet();
                            bodyAnimatorSet.playTogether(firstBodyScaleAnimator, secondBodyScaleAnimator);
                            bodyAnimatorSet.addListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // While the train is still moving, each bounce end schedules
                                    // the next bounce 3000 ms later and starts a smoke round.
                                    // Ignoring delays, bounces start at about 500, 3700 and 6900
                                    // ms after startAnimation. The last one overlaps the train's
                                    // end at 7000 ms, where releaseAnimators removes its listener
                                    // before cancelling it.
                                    if (!animationEnded) {
                                        Log.d(TAG, "mTrainBodyAnimatorSet onAnimationEnd");
                                        Message message = Message.obtain();
                                        message.arg1 = MSG_BODY_ANIMATE;
                                        handler.sendMessageDelayed(message, 3000);
                                        //车头部分烟的效果
                                        startSmokeAnimations();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                            });
                            // The set's 200 ms is applied to both scale animators and replaces
                            // their own durations.
                            bodyAnimatorSet.setDuration(200);
                            bodyAnimatorSet.start();
                        }
                        break;
                }
            } catch (Exception e) {
                Logger.error(e, e.toString());
            }
        }
    };

    /**
     * Called from the track animator's start callback. The train, the smoke layout and the wheels
     * all get 7000 ms, so they stop together when the train's end callback fires.
     */
    public void startAnimation() {
        contentTranslateAnimator.setDuration(7000);
        smokeLayoutTranslateAnimator.setDuration(7000);
        contentTranslateAnimator.start();
        smokeLayoutTranslateAnimator.start();

        //车轮子动画
        wheelAnimatorSet = new AnimatorSet();
        wheelAnimatorSet.playTogether(wheelRotation1, wheelRotation2, wheelRotation3, wheelRotation4, wheelRotation5, wheelRotation6);
        wheelAnimatorSet.setDuration(7000);
        wheelAnimatorSet.start();

        // With the pivot at the measured height, which comes from the measure call in
        // initAnimators, scaleY shrinks each car toward its bottom edge instead of its centre.
        firstBodyImage.setPivotY(firstBodyImage.getMeasuredHeight());
        secondBodyImage.setPivotY(secondBodyImage.getMeasuredHeight());

        // Schedules the first bounce 500 ms after the train starts; later bounces are scheduled by
        // each bounce's end callback.
        Message message = Message.obtain();
        message.arg1 = MSG_BODY_ANIMATE;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * The three puffs start 500, 1000 and 1500 ms after the call, and each drifts for 2000 ms, so
     * they overlap and trail one another.
     */
    private void startSmokeAnimations() {
        startSmokeAnimation(smokeImage1, smokeMoveAnimator1, smokeRiseAnimator1, 500);
        startSmokeAnimation(smokeImage2, smokeMoveAnimator2, smokeRiseAnimator2, 1000);
        startSmokeAnimation(smokeImage3, smokeMoveAnimator3, smokeRiseAnimator3, 1500);
    }

    /**
     * The track rises over 500 ms. The train starts when that rise starts, not when it ends, so
     * the two run together. This must be called only while the animators exist, before the train
     * has ended.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        trackImage.setVisibility(View.VISIBLE);
        trackTranslateAnimator.setDuration(500);
        trackTranslateAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                startAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        trackTranslateAnimator.start();
    }

    /**
     * Animators are released before onAnimationFinish, so the listener runs after every animator
     * has been cancelled and nulled.
     */
    private void notifyFinished() {
        releaseAnimators();
        if (this.animationStateListener != null) {
            this.animationStateListener.onAnimationFinish();
        }
    }

    /**
     * INVISIBLE hides the view but keeps its layout space. The listener gets onAnimationEnd first,
     * then onAnimationFinish through notifyFinished. This runs from inside
     * contentTranslateAnimator's end callback.
     */
    private void onTrainEnd() {
        setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(this, View.INVISIBLE);
        if (animationStateListener != null) {
            animationStateListener.onAnimationEnd();
        }
        notifyFinished();
    }

    /**
     * Listeners on each animator are removed before cancel(), so cancelling doesn't fire the train
     * end callback, the bounce loop or the smoke visibility changes again. Each field is then
     * nulled, which stops the handler's loop and makes a second call do nothing.
     */
    private void releaseAnimators() {
        if (contentTranslateAnimator != null) {
            contentTranslateAnimator.removeAllUpdateListeners();
            contentTranslateAnimator.removeAllListeners();
            contentTranslateAnimator.cancel();
            contentTranslateAnimator = null;
        }

        if (smokeLayoutTranslateAnimator != null) {
            smokeLayoutTranslateAnimator.removeAllUpdateListeners();
            smokeLayoutTranslateAnimator.removeAllListeners();
            smokeLayoutTranslateAnimator.cancel();
            smokeLayoutTranslateAnimator = null;
        }

        if (smokeMoveAnimator1 != null) {
            smokeMoveAnimator1.removeAllUpdateListeners();
            smokeMoveAnimator1.removeAllListeners();
            smokeMoveAnimator1.cancel();
            smokeMoveAnimator1 = null;
        }

        if (smokeMoveAnimator2 != null) {
            smokeMoveAnimator2.removeAllUpdateListeners();
            smokeMoveAnimator2.removeAllListeners();
            smokeMoveAnimator2.cancel();
            smokeMoveAnimator2 = null;
        }

        if (smokeMoveAnimator3 != null) {
            smokeMoveAnimator3.removeAllUpdateListeners();
            smokeMoveAnimator3.removeAllListeners();
            smokeMoveAnimator3.cancel();
            smokeMoveAnimator3 = null;
        }

        if (smokeRiseAnimator1 != null) {
            smokeRiseAnimator1.removeAllUpdateListeners();
            smokeRiseAnimator1.removeAllListeners();
            smokeRiseAnimator1.cancel();
            smokeRiseAnimator1 = null;
        }

        if (smokeRiseAnimator2 != null) {
            smokeRiseAnimator2.removeAllUpdateListeners();
            smokeRiseAnimator2.removeAllListeners();
            smokeRiseAnimator2.cancel();
            smokeRiseAnimator2 = null;
        }

        if (smokeRiseAnimator3 != null) {
            smokeRiseAnimator3.removeAllUpdateListeners();
            smokeRiseAnimator3.removeAllListeners();
            smokeRiseAnimator3.cancel();
            smokeRiseAnimator3 = null;
        }

        // AnimatorSet has no update-listener removal, so only its plain listeners are cleared
        // before it and its six rotators are cancelled.
        if (wheelAnimatorSet != null) {
            wheelAnimatorSet.removeAllListeners();
            wheelAnimatorSet.cancel();
            wheelAnimatorSet = null;
        }

        if (wheelRotation1 != null) {
            wheelRotation1.removeAllUpdateListeners();
            wheelRotation1.removeAllListeners();
            wheelRotation1.cancel();
            wheelRotation1 = null;
        }

        if (wheelRotation2 != null) {
            wheelRotation2.removeAllUpdateListeners();
            wheelRotation2.removeAllListeners();
            wheelRotation2.cancel();
            wheelRotation2 = null;
        }

        if (wheelRotation3 != null) {
            wheelRotation3.removeAllUpdateListeners();
            wheelRotation3.removeAllListeners();
            wheelRotation3.cancel();
            wheelRotation3 = null;
        }

        if (wheelRotation4 != null) {
            wheelRotation4.removeAllUpdateListeners();
            wheelRotation4.removeAllListeners();
            wheelRotation4.cancel();
            wheelRotation4 = null;
        }

        if (wheelRotation5 != null) {
            wheelRotation5.removeAllUpdateListeners();
            wheelRotation5.removeAllListeners();
            wheelRotation5.cancel();
            wheelRotation5 = null;
        }

        if (wheelRotation6 != null) {
            wheelRotation6.removeAllUpdateListeners();
            wheelRotation6.removeAllListeners();
            wheelRotation6.cancel();
            wheelRotation6 = null;
        }

        // With bodyAnimatorSet and both scale animators nulled, any MSG_BODY_ANIMATE still queued
        // fails the handler's null check and starts no new bounce.
        if (bodyAnimatorSet != null) {
            bodyAnimatorSet.removeAllListeners();
            bodyAnimatorSet.cancel();
            bodyAnimatorSet = null;
        }

        if (firstBodyScaleAnimator != null) {
            firstBodyScaleAnimator.removeAllUpdateListeners();
            firstBodyScaleAnimator.removeAllListeners();
            firstBodyScaleAnimator.cancel();
            firstBodyScaleAnimator = null;
        }

        if (secondBodyScaleAnimator != null) {
            secondBodyScaleAnimator.removeAllUpdateListeners();
            secondBodyScaleAnimator.removeAllListeners();
            secondBodyScaleAnimator.cancel();
            secondBodyScaleAnimator = null;
        }

        if (trackTranslateAnimator != null) {
            trackTranslateAnimator.removeAllUpdateListeners();
            trackTranslateAnimator.removeAllListeners();
            trackTranslateAnimator.cancel();
            trackTranslateAnimator = null;
        }
    }
}
