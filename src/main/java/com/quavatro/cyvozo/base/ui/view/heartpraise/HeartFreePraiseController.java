/*
 * Hosts a full-size touch layer that turns a double tap into a centered heart praise animation and
 * a single tap into a click callback. Gestures on contentLayout are classed by
 * GestureTouchListener. A double tap calls the praise listener and then showPraiseAt, which adds a
 * fresh HeartFreePraiseView, runs its animation, and later shrinks and removes it. The canPraise
 * flag blocks further double taps until that shrink has ended, so a new heart can't start while
 * one is showing.
 */
package com.quavatro.cyvozo.base.ui.view.heartpraise;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.base.ui.gesture.GestureTouchListener;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;

public class HeartFreePraiseController extends RelativeLayout {

    private static final String TAG = HeartFreePraiseController.class.getSimpleName();

    /**
     * Fills this view and receives all touches, and praise views are added to it and removed from
     * it.
     */
    private RelativeLayout contentLayout;
    /**
     * Holds only the most recently shown heart; earlier ones are not tracked.
     */
    private HeartFreePraiseView praiseView;
    /**
     * Set back to true only when a shrink animation ends, so double taps are ignored from the
     * accepted one until that point.
     */
    private boolean canPraise = true;
    private DoubleClickPraiseListener doubleClickListener;
    private View.OnClickListener clickListener;

    private GestureTouchListener gestureHelper;


    public interface DoubleClickPraiseListener{
        void onPraise(float x, float y);
    }

    public void setOnDoubleClickPraise(DoubleClickPraiseListener onDoubleClickPraise) {
        doubleClickListener = onDoubleClickPraise;
    }

    /**
     * Stores the listener instead of handing it to View, so clicks arrive only through the
     * single-tap gesture on contentLayout, with this view as the source.
     */
    @Override
    public void setOnClickListener(OnClickListener listener){
        clickListener = listener;
    }

    public HeartFreePraiseController(Context context) {
        super(context);
        initView();
    }

    public HeartFreePraiseController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeartFreePraiseController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        contentLayout = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParams);

        addView(contentLayout);
        gestureHelper = new GestureTouchListener();
        contentLayout.setOnTouchListener(gestureHelper);
        gestureHelper.setGestureCallback(new GestureTouchListener.GestureCallback() {
            @Override
            public void onGesture(int type) {
                // 12: double click, 0: single click
                if (type == 12) {
                    Log.i(TAG, "onBeautyTouchLisener: DOUBLE_CLICK");
                    // The flag is cleared even when no praise listener is set, and onPraise and
                    // showPraiseAt both receive 0, 0.
                    if (canPraise) {
                        if (doubleClickListener != null) {
                            doubleClickListener.onPraise(0,0);
                            showPraiseAt(0,0);
                        }
                        canPraise = false;
                    }

                }else if  (type == 0) {
                    if (clickListener != null) {
                        clickListener.onClick(HeartFreePraiseController.this);
                    }
                }
            }
        });
    }

    /**
     * Hides only the latest heart, which is still removed when its shrink ends.
     */
    public void setHeartInvisible(){
        if(praiseView!=null){
            HeartFreePraiseView view = praiseView;
            view.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility((View) view, INVISIBLE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    public void showPraiseAt(float x, float y){
        // 100 dp in pixels, used both as this child's size and as the widget size that
        // HeartFreePraiseView centers its dot paths on.
        int wh =  DensityUtils.dp2px(getContext(), 100);
        praiseView = new HeartFreePraiseView(getContext(), wh, wh);
         LayoutParams param = new LayoutParams(wh, wh);
        // The heart is centered in this view; the x and y arguments do not move it.
        param.addRule(CENTER_IN_PARENT);
         praiseView.setLayoutParams(param);
        // Measuring here runs HeartFreePraiseView.onMeasure, which fills the heart sizes that
        // startPraiseAnimation reads for its dot paths; without it they stay 0.
        praiseView.measure(-1, -1);
        contentLayout.addView(praiseView);
        praiseView.startPraiseAnimation();
        scaleOutAndRemove(praiseView);

    }


    /**
     * Waits 800 ms, the length of the heart's own animations, then shrinks the view to nothing
     * over 300 ms, so it goes away about 1100 ms after showing.
     */
    private void scaleOutAndRemove(View view){
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0); //缩放属性
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);  //缩放动画
        objectAnimator.setStartDelay(800);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                canPraise = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // canPraise is reset only while contentLayout still holds a child, such as the
                // view being shrunk.
                if (contentLayout.getChildCount() > 0) {
                    canPraise = true;
                    // Removal is posted rather than done inside the animator callback, so the
                    // child list changes after the callback has returned, on the looper of the
                    // thread running the animator.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.clearAnimation();
                            try {
                                contentLayout.removeView(view);
                            }catch (Exception e){
                                // A failed removal is only logged, and the flag has already been
                                // reset.
                                Log.d(TAG ,e.getMessage());
                            }

                        }
                    });
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();

    }

}
