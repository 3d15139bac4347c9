/*
 * Builds a title bar entirely in code from four children stacked in one FrameLayout, so each
 * child's place comes from its layout gravity. A 44dp square back icon sits at the start and a
 * single-line title in the centre. A text button and a 44dp icon button share the end slot and
 * overlap there. Both right-hand views start GONE, and setRightText and setRightButton each hide
 * the other before showing their own, so at most one is ever visible. The one- and two-argument
 * constructors chain into the three-argument one, which creates the children.
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;

/**
 * A screen's title bar: a navigation (back) button on the left, the title in the middle, and on
 * the right either a text button or an icon button, shown once the screen sets one.
 */
public class IkTitleBar extends FrameLayout {

    private final ImageView navView;
    private final TextView titleView;
    private final TextView rightTextView;
    private final ImageView rightIconView;

    public IkTitleBar(Context context) {
        this(context, null);
    }

    public IkTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IkTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One size serves as the square side of the back and icon buttons, the title's side
        // margins and the default bar height. pad is the horizontal padding of the text button.
        int size = dp(44);
        int pad = dp(12);

        navView = new ImageView(context);
        navView.setScaleType(ImageView.ScaleType.CENTER);
        navView.setImageResource(R.drawable.ik_title_bar_back);
        addView(navView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The side margins equal the button width on both sides, so the title stays centred in the
        // bar and clear of the buttons. Text longer than the space left is kept to one line by
        // setSingleLine.
        titleParams.leftMargin = size;
        titleParams.rightMargin = size;
        addView(titleView, titleParams);

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setTextColor(Color.DKGRAY);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(pad, 0, pad, 0);
        rightTextView.setVisibility(GONE);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.END | Gravity.CENTER_VERTICAL));

        rightIconView = new ImageView(context);
        rightIconView.setScaleType(ImageView.ScaleType.CENTER);
        rightIconView.setVisibility(GONE);
        addView(rightIconView, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));

        // The value is applied only when no minimum height came from attributes or style, so one
        // set in XML wins.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(size);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setNavListener(View.OnClickListener listener) {
        navView.setOnClickListener(listener);
    }

    public void setNavDrawable(Drawable drawable) {
        navView.setImageDrawable(drawable);
    }

    /** A text button on the right; it replaces any right icon. */
    public void setRightText(CharSequence text, View.OnClickListener listener) {
        // The icon is hidden before the text view is shown, so the two right-hand views never
        // overlap.
        rightIconView.setVisibility(GONE);
        rightTextView.setText(text);
        rightTextView.setOnClickListener(listener);
        rightTextView.setVisibility(VISIBLE);
    }

    /** An icon button on the right; it replaces any right text. */
    public void setRightIcon(int resId, View.OnClickListener listener) {
        // The resource is resolved and handed to setRightButton, so both icon paths share the same
        // show and hide logic.
        setRightButton(getResources().getDrawable(resId), listener);
    }

    public void setRightButton(Drawable drawable, View.OnClickListener listener) {
        // The text button is hidden before the icon is shown, mirroring setRightText.
        rightTextView.setVisibility(GONE);
        rightIconView.setImageDrawable(drawable);
        rightIconView.setOnClickListener(listener);
        rightIconView.setVisibility(VISIBLE);
    }

    /**
     * The float result is cast to int, which truncates: 12dp at density 1.33 gives 15.96, stored
     * as 15 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
