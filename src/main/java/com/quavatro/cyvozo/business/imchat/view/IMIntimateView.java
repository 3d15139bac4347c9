/*
 * Draws a pill-shaped bar 20dp tall with a number on it, as wide as the number's text needs but at
 * least 85dp. onMeasure fixes the size and derives the outer bounds and inner bounds inset by 1dp;
 * onDraw paints the outer pill, the inner track, a fill proportional to percent and then the value
 * text. setValue replaces both numbers and triggers a new layout and redraw, because the width
 * depends on the text.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;

public class IMIntimateView extends View {
    private RectF bounds = new RectF();
    private RectF innerBounds = new RectF();
    private RectF progressBounds = new RectF();

    private int trackColor;
    private int progressColor;
    /**
     * Fixed border colour; unlike the track and fill colours it is not read from attributes.
     */
    private int outerColor = 0xFF333333;

    private int value = 0;
    private int percent = 20; // clamped to 0 - 100 when drawn

    private Paint textPaint = new Paint();
    private Paint fillPaint;

    private int borderWidth;
    private int textOffset;
    private int textPadding;
    private int minWidth;

    public IMIntimateView(Context context) {
        this(context, null);
    }

    public IMIntimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMIntimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.LEFT);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        initAttributes(context, attrs);

        this.borderWidth = DensityUtils.dp2px(context, 1);
        this.textOffset = DensityUtils.dp2px(context, 22);
        this.textPadding = DensityUtils.dp2px(context, 6);
        this.minWidth = DensityUtils.dp2px(context, 85);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by raw index, so 0 to 3 must match the order of the IMIntimateView
        // styleable: track colour, progress colour, text colour, text size.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IMIntimateView);
        this.trackColor = a.getColor(0, 0xFFDCBDFF);
        this.progressColor = a.getColor(1, 0xFFFEDC54);

        // With no attribute set the default 11 is treated as sp.
        float textSize = a.getDimension(3, 11);
        textPaint.setTextSize(DensityUtils.sp2px(context, textSize));


        int textColor = a.getColor(2, 0xFF333333);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText(true);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measure specs from the parent are ignored; the size comes only from the text width
        // and a fixed 20dp height.
        setMeasuredDimension(computeWidth(), DensityUtils.dp2px(getContext(), 20));

        bounds.left = 0;
        bounds.right = bounds.left + getMeasuredWidth();
        bounds.top = 0;
        bounds.bottom = bounds.top + getMeasuredHeight();

        innerBounds.left = bounds.left + borderWidth;
        innerBounds.right = bounds.right - borderWidth;
        innerBounds.top = bounds.top + borderWidth;
        innerBounds.bottom = bounds.bottom - borderWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // A radius of half the height gives fully rounded ends.
        float radius = (bounds.bottom - bounds.top) / 2F;
        fillPaint.setColor(outerColor);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);

        radius = (innerBounds.bottom - innerBounds.top) / 2F;
        fillPaint.setColor(trackColor);
        canvas.drawRoundRect(innerBounds, radius, radius, fillPaint);
    }

    private void drawProgress(Canvas canvas) {
        // Clamps to 0..1, e.g. percent 150 gives 1.5, cut to 1, and -10 gives 0, an empty fill.
        float newPercent = percent / 100F;
        if (newPercent > 1F) {
            newPercent = 1F;
        }
        if (newPercent < 0) {
            newPercent = 0;
        }

        int color = this.progressColor;
        // A full bar switches to a fixed red instead of the progress colour.
        if (newPercent == 1F) {
            color = 0xFFFF5656;
        }

        progressBounds.top = innerBounds.top;
        progressBounds.bottom = innerBounds.bottom;
        progressBounds.left = innerBounds.left;
        // The fill grows from the inner left edge, e.g. an inner width of 83px at 20 percent ends
        // 16.6px from the left.
        progressBounds.right = innerBounds.left + (innerBounds.right - innerBounds.left) * newPercent;
        float radius = (progressBounds.bottom - progressBounds.top) / 2F;

        fillPaint.setColor(color);
        canvas.drawRoundRect(progressBounds, radius, radius, fillPaint);

        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Offsets the baseline from the centre line so the glyphs between font top and bottom sit
        // vertically centred.
        float baseLineY = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        baseLineY = bounds.centerY() + baseLineY;
        canvas.drawText(value + "", textOffset, baseLineY, textPaint);
    }

    private int computeWidth() {
        String text = value + "";
        float textWidth = textPaint.measureText(text);

        // E.g. 22dp offset plus text plus 6dp padding that fits within 85dp keeps the minimum
        // width; anything longer uses the sum, truncated to whole pixels.
        if (textOffset + textWidth + textPadding <= minWidth) {
            return minWidth;
        }

        int width = (int) (textOffset + textWidth + textPadding);
        return width;
    }

    public void setValue(int value, int percent) {
        this.value = value;
        this.percent = percent;

        // A new value can change the text width, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }
}
