/*
 * Draws a heart that pulses in size and sends eight small dots out from its center along curved
 * paths, each dot fading and shrinking as it goes. The owner must pass the view's size through the
 * two-int constructor and measure the view before startPraiseAnimation, because the dot paths are
 * built from widgetWidth, widgetHeight and the heart's measured size. Each dot is added as a child
 * and moved by a ValueAnimator whose BezierEvaluator maps the animated fraction to a point on a
 * quadratic curve. Each dot is removed when its path ends. The heart pulse, each dot path and each
 * fade run 800 ms, so they finish together.
 */
package com.quavatro.cyvozo.base.ui.view.heartpraise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;

/**
 * 双击点赞效果
 */
public class HeartFreePraiseView extends RelativeLayout {


    private static final String TAG = HeartFreePraiseView.class.getSimpleName();
    /**
     * Set only by the two-int constructor; the other constructors leave them 0, which starts every
     * dot at the top-left corner.
     */
    private int widgetWidth;
    private int widgetHeight;
    /**
     * Filled by onMeasure from the heart image, and 0 until the view has been measured.
     */
    private int heartWidth;
    private int heartHeight;
    private ImageView heartImage ;

    public HeartFreePraiseView(Context context) {
        super(context);
        initView();
    }

    public HeartFreePraiseView(Context context, int width, int height) {
        super(context);
        widgetWidth = width;
        widgetHeight = height;
        initView();
    }

    public HeartFreePraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeartFreePraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached so startPraiseAnimation can size the dot paths to the heart.
        heartWidth = heartImage.getMeasuredWidth();
        heartHeight = heartImage.getMeasuredHeight();
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated layout to this view, so the heart image becomes part of its
        // children.
        View view = inflater.inflate(R.layout.heart_free_praise_layout, this, true);
        heartImage = view.findViewById(R.id.img_heart);

    }

    public void startPraiseAnimation(){
        Log.i(TAG, "startKnockPraiseAnim: mWidgetWidth---"+widgetWidth+"---mHeartWidth--"+heartWidth);
        if ( heartImage != null) {
            // Squashes to 60%, returns, swells to 150%, then settles with a small 110% bounce
            // before ending at normal size.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.6f, 1f, 1.5f, 1f, 1.1f, 1f); //缩放属性
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.6f, 1f, 1.5f, 1f, 1.1f, 1f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(heartImage, scaleX, scaleY);  //缩放动画
            objectAnimator.setDuration(800);
            objectAnimator.start();

            // Each dot starts at the widget center, bends toward its control point and ends at its
            // target. With a 300 px widget and a 150 px heart, the top 7 dp dot has control (150 -
            // 50, 150 - 37) = (100, 113) and target (150, 75), the heart's top edge; integer
            // division drops the fractions.
            ImageView imageViewTop = createPointImage(DensityUtils.dp2px(getContext(), 7), DensityUtils.dp2px(getContext(), 7), R.drawable.parise_t_point);
            int beiserXTop = widgetWidth/2 - heartWidth/3;
            int beiserYTop = widgetHeight/2 - heartHeight/4;
            int targetXTop = widgetWidth/2;
            int targetYTop = widgetHeight/2 - heartHeight/2;
            startBezierAnimation(imageViewTop, beiserXTop, beiserYTop, targetXTop,  targetYTop);

            // The four 7 dp dots end on the heart's top, left, bottom and right edges, half the
            // heart's size from the center.
            ImageView imageViewLeft = createPointImage(DensityUtils.dp2px(getContext(), 7),  DensityUtils.dp2px(getContext(), 7), R.drawable.parise_l_point);
            int beiserXLeft = widgetWidth/2 - heartWidth/3;
            int beiserYLeft = widgetHeight/2 - heartHeight/4;
            int targetXLeft = widgetWidth/2 -  heartWidth/2;
            int targetYLeft = widgetHeight/2;

            ImageView imageViewBottom = createPointImage(DensityUtils.dp2px(getContext(), 7),   DensityUtils.dp2px(getContext(), 7), R.drawable.parise_b_point);
            int beiserXBottom = widgetWidth/2 + heartWidth/3;
            int beiserYBottom =  widgetHeight/2  + heartHeight/4;
            int targetXBottom = widgetWidth/2;
            int targetYBottom =  widgetHeight/2 + heartHeight/2;

            ImageView imageViewRight = createPointImage(DensityUtils.dp2px(getContext(), 7),  DensityUtils.dp2px(getContext(), 7), R.drawable.parise_r_point);
            int beiserXRight = widgetWidth/2  + heartWidth/3;
            int beiserYRight = widgetHeight/2 - heartHeight/4;
            int targetXRight = widgetWidth/2 + heartWidth/2;
            int targetYRight = widgetHeight/2;

            // The four 4 dp dots end a quarter of the heart width and a third of its height off
            // center, toward the four diagonals.
            ImageView imageViewLT = createPointImage(DensityUtils.dp2px(getContext(), 4),  DensityUtils.dp2px(getContext(), 4), R.drawable.parise_lt_point);
            int beiserXLT = widgetWidth/2  - heartWidth/3;
            int beiserYLT = widgetHeight/2 - heartHeight/2;
            int targetXLT = widgetWidth/2 - heartWidth/4;
            int targetYLT = widgetHeight/2 - heartHeight/3;

            ImageView imageViewLB = createPointImage(DensityUtils.dp2px(getContext(), 4),  DensityUtils.dp2px(getContext(), 4), R.drawable.parise_lb_point);
            int beiserXLB = widgetWidth/2  - heartWidth/3;
            int beiserYLB = widgetHeight/2 + heartHeight/4;
            int targetXLB = widgetWidth/2 - heartWidth/4;
            int targetYLB = widgetHeight/2 + heartHeight/3;

            ImageView imageViewRB = createPointImage(DensityUtils.dp2px(getContext(), 4),  DensityUtils.dp2px(getContext(), 4), R.drawable.parise_rb_point);
            int beiserXRB = widgetWidth/2  + heartWidth/3;
            int beiserYRB = widgetHeight/2 + heartHeight/4;
            int targetXRB = widgetWidth/2 + heartWidth/4;
            int targetYRB = widgetHeight/2 + heartHeight/3;

            ImageView imageViewRT = createPointImage(DensityUtils.dp2px(getContext(), 4),  DensityUtils.dp2px(getContext(), 4), R.drawable.parise_rt_point);
            int beiserXRT = widgetWidth/2  + heartWidth/3;
            int beiserYRT = widgetHeight/2 - heartHeight/2;
            int targetXRT = widgetWidth/2 + heartWidth/4;
            int targetYRT = widgetHeight/2 - heartHeight/3;

            // All eight dot animations start in the same frame.
            startBezierAnimation(imageViewTop, beiserXTop, beiserYTop, targetXTop,  targetYTop);
            startBezierAnimation(imageViewLeft, beiserXLeft, beiserYLeft, targetXLeft,  targetYLeft);
            startBezierAnimation(imageViewBottom,  beiserXBottom,  beiserYBottom,  targetXBottom,  targetYBottom);
            startBezierAnimation(imageViewRight, beiserXRight,   beiserYRight,   targetXRight,   targetYRight);

            startBezierAnimation(imageViewLT, beiserXLT,   beiserYLT,   targetXLT,   targetYLT);
            startBezierAnimation(imageViewLB, beiserXLB,   beiserYLB,   targetXLB,   targetYLB);
            startBezierAnimation(imageViewRB, beiserXRB,   beiserYRB,   targetXRB,   targetYRB);
            startBezierAnimation(imageViewRT, beiserXRT,   beiserYRT,   targetXRT,   targetYRT);

        }

    }

    @NonNull
    private ImageView createPointImage(int width, int height, int drawable) {
        ImageView imageViewTop = new ImageView(getContext());
        imageViewTop.setImageResource(drawable);
        LayoutParams layoutParams = new LayoutParams(width, height);
        imageViewTop.setLayoutParams(layoutParams);
        // Index 0 puts each dot first in drawing order, so it is drawn under the heart.
        addView(imageViewTop, 0);
        return imageViewTop;
    }
    /**
     * Evaluates a quadratic Bezier curve from the animator's start point, through a fixed control
     * point, to its end point.
     */
    private class BezierEvaluator implements TypeEvaluator {

        private PointF controlPoint;

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return calculateBezierPoint(  fraction,(PointF) startValue, (PointF) endValue);
        }

        public BezierEvaluator(PointF controllPoint) {
            this.controlPoint = controllPoint;
        }

        /**
         * B(t) = (1-t)^2·p0 + 2t(1-t)·c + t^2·p2, where t is the fraction after the interpolator;
         * at t = 0.5 this gives 0.25·p0 + 0.5·c + 0.25·p2. Both coordinates are truncated to whole
         * pixels.
         */
        public  PointF calculateBezierPoint(float t, PointF p0, PointF p2) {

            int x = (int) ((1-t)*(1-t)*p0.x + 2*t*(1-t)*controlPoint.x + t*t*p2.x);
            int y = (int) ((1-t)*(1-t)*p0.y + 2*t*(1-t)*controlPoint.y + t*t*p2.y);
            return new PointF(x, y);
        }
    }

    private void startBezierAnimation(ImageView img , int beizerX, int beizerY, int targetX, int targetY){

        BezierEvaluator bezierEvaluator = new BezierEvaluator(createPoint(beizerX, beizerY));
        // The path runs from the widget center to the target, and the decelerate interpolator
        // makes dots leave fast and slow down near the end.
        ValueAnimator bezierAnim = ValueAnimator.ofObject(bezierEvaluator, createPoint(widgetWidth/2,widgetHeight/2), createPoint(targetX, targetY));
        bezierAnim.setDuration(800);
        bezierAnim.setInterpolator(new DecelerateInterpolator());
        bezierAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                PointF pointF = (PointF) valueAnimator.getAnimatedValue();
                // setX and setY place the dot's top-left corner on the curve, not its center.
                img.setX(pointF.x);
                img.setY(pointF.y);
            }
        });
        bezierAnim.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each dot removes itself when its path ends, so repeated runs do not pile up
                // children.
                removeView(img);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        PropertyValuesHolder propertyAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(img, propertyAlpha);
        // Fading and shrinking start at 300 ms and last 500 ms, so they end with the 800 ms path.
        alphaAnim.setStartDelay(300);
        alphaAnim.setDuration(500);

        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofPropertyValuesHolder(img, scaleXValuesHolder);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofPropertyValuesHolder(img, scaleYValuesHolder);
        scaleXAnim.setStartDelay(300);
        scaleXAnim.setDuration(500);

        scaleYAnim.setStartDelay(300);
        scaleYAnim.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts all four at once, and each still keeps its own start delay.
        animatorSet.playTogether(bezierAnim, alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.start();

    }
    private PointF createPoint(float x, float y){
        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = y;
        return pointF;
    }
}
