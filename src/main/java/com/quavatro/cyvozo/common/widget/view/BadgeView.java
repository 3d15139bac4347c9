/*
 * Styles a text view as a small white-on-red count badge in its constructor; show and hide only
 * switch its visibility.
 */
package com.quavatro.cyvozo.common.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** A small red count badge (unread messages, new items) that is shown and hidden. */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // A background set in XML is kept; otherwise the 100 px corner radius rounds a small badge
        // into a pill or circle.
        if (getBackground() == null) {
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(0xFFFF3B30);
            badge.setCornerRadius(100);
            setBackground(badge);
        }
        int pad = Math.round(4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        // Sizes scale with density: at density 2 the side padding is 8 px and the minimum width 32
        // px, so a single digit still gets a 32 px badge.
        setMinWidth(Math.round(16 * context.getResources().getDisplayMetrics().density));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE, so a hidden badge takes no space in the layout.
        setVisibility(View.GONE);
    }
}
