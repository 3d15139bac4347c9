/*
 * Draws one rounded bar along the bottom of the view that follows pager scrolling. setPositionData
 * supplies the tab geometry. Each onPageScrolled call moves the bar's left and right edges between
 * the current and next tab, rebuilds the gradient from the colour pairs and invalidates. onDraw
 * only paints the stored rect and gradient. Setters for mode, offsets, sizes, radius, colours and
 * interpolators do not redraw; they take effect on the next scroll callback.
 */
package com.quavatro.cyvozo.business.main.topbar.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.quavatro.cyvozo.base.ui.util.DensityUtils;
import com.quavatro.cyvozo.business.main.topbar.common.ColorEvaluator;
import com.quavatro.cyvozo.business.main.topbar.common.PositionData;
import com.quavatro.cyvozo.business.main.topbar.base.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description:
 * <p>
 * 单独的一条游标
 */
public class AlonePagerIndicator extends View implements IPagerIndicator {
    /**
     * MODE_MATCH_EDGE spans the tab's full left/right bounds inset by xOffset. MODE_WRAP_CONTENT
     * spans contentLeft/contentRight inset by xOffset. MODE_EXACTLY centres a bar of lineWidth in
     * the tab and ignores xOffset.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;
    private Paint paint;
    private float yOffset;//距离底部的距离
    private float xOffset;//距离左/右边的距离
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<PositionData> positionData;
    /**
     * The left edge uses startInterpolator and the right edge uses endInterpolator, so the two
     * edges can move at different rates; both setters fall back to linear when given null.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    /**
     * Pairs are picked by page index modulo the list size. An empty list leaves the gradient as it
     * was.
     */
    private List<ColorPair> colors = new ArrayList<>();
    /**
     * Reused for every frame; it is written only by onPageScrolled, so it stays empty until the
     * first scroll callback that has position data.
     */
    private RectF indicatorRect = new RectF();
    private int mode;

    /**
     * Holds the colour at the bar's left edge (start) and at its right edge (end) for one page.
     */
    public static class ColorPair {
        private int startColor;
        private int endColor;

        public ColorPair(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
        }

        public int getStartColor() {
            return startColor;
        }

        public int getEndColor() {
            return endColor;
        }
    }

    public AlonePagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Defaults are 3dp for the height and 20dp for the width; the width is used only in
        // MODE_EXACTLY. setWillNotDraw(false) makes the view run onDraw at all.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = DensityUtils.dpToPx(context, 3.0f);
        lineWidth = DensityUtils.dpToPx(context, 20.0f);
        setWillNotDraw(false);
    }

    /**
     * Stays null until a scroll happens with colours set; until then the bar is drawn in the
     * paint's own colour with no shader.
     */
    LinearGradient gradient;

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(gradient);
        canvas.drawRoundRect(indicatorRect, roundRadius, roundRadius, paint);
        Log.i("AlonePagerIndicator", "onDraw: " + paint.getShader());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no geometry, the method returns without moving the bar or calling invalidate.
        if (positionData == null || positionData.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last tab, so on the last page next equals current and
        // the bar stays still.
        int current = Math.min(positionData.size() - 1, position);
        int next = Math.min(positionData.size() - 1, position + 1);
        PositionData cPositionData = positionData.get(current);
        PositionData nextPositionData = positionData.get(next);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        if (mode == MODE_MATCH_EDGE) {
            leftX = cPositionData.left + xOffset;
            nextLeftX = nextPositionData.left + xOffset;
            rightX = cPositionData.right - xOffset;
            nextRightX = nextPositionData.right - xOffset;
        } else if (mode == MODE_WRAP_CONTENT) {
            leftX = cPositionData.contentLeft + xOffset;
            nextLeftX = nextPositionData.contentLeft + xOffset;
            rightX = cPositionData.contentRight - xOffset;
            nextRightX = nextPositionData.contentRight - xOffset;
        } else { //精确控制游标宽度
            // Centres a bar of lineWidth. Example: tab left 100, width 60, lineWidth 20 gives left
            // 100 + 20 = 120 and right 100 + 40 = 140.
            leftX = cPositionData.left + (cPositionData.width() - lineWidth) / 2.0f;
            nextLeftX = nextPositionData.left + (nextPositionData.width() - lineWidth) / 2.0f;
            rightX = cPositionData.left + (cPositionData.width() + lineWidth) / 2.0f;
            nextRightX = nextPositionData.left + (nextPositionData.width() + lineWidth) / 2.0f;
        }
        // Example with linear interpolators: leftX 120, nextLeftX 220, offset 0.5 gives 170. At
        // offset 0 the bar sits fully on the current tab.
        indicatorRect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        indicatorRect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        // The vertical position comes from the current view height, so the bar sits lineHeight
        // tall and yOffset above the bottom.
        indicatorRect.top = getHeight() - lineHeight - yOffset;
        indicatorRect.bottom = getHeight() - yOffset;


        if (colors != null && colors.size() > 0) {
            // Cycles through the pairs. Example with 3 pairs at position 4: the current pair is
            // index 1 and the next is index 2.
            ColorPair color = colors.get(Math.abs(position) % colors.size());
            ColorPair nextColor = colors.get(Math.abs(position + 1) % colors.size());

            int leftColor = color.getStartColor();
            int rightColor = color.getEndColor();
            int nextLeftColor = nextColor.getStartColor();
            int nextRightColor = nextColor.getEndColor();

            // Blends the current page's colours toward the next page's by positionOffset,
            // separately for the left colour and the right colour.
            int startColor = ColorEvaluator.evaluate(positionOffset, leftColor, nextLeftColor);
            int endColor = ColorEvaluator.evaluate(positionOffset, rightColor, nextRightColor);

            // A new shader is built on each scroll callback. It runs from the rect's top-left to
            // its bottom-right, and CLAMP holds the end colours beyond those points.
            gradient = new LinearGradient(indicatorRect.left, indicatorRect.top, indicatorRect.right, indicatorRect.bottom, startColor, endColor, Shader.TileMode.CLAMP);

        }

        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The list is kept as the same reference and is only read on the next scroll callback.
     */
    @Override
    public void setPositionData(List<PositionData> positionData) {
        this.positionData = positionData;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only the three MODE_ constants are accepted; any other value throws and leaves the current
     * mode unchanged.
     */
    public void setMode(int mode) {
        if (mode == MODE_EXACTLY
                || mode == MODE_MATCH_EDGE
                || mode == MODE_WRAP_CONTENT) {

            this.mode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public List<ColorPair> getColors() {
        return colors;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the passed array.
     */
    public void setColors(ColorPair... colorPairs) {
        this.colors = Arrays.asList(colorPairs);
    }

    public void setColors(List<ColorPair> colors) {
        this.colors = colors;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }


}
