package com.cyvozo.gift.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

/** Styled text of the gift module. */
public final class SpanUtils {

    private SpanUtils() {
    }

    /**
     * Shows text in the view with the characters from start to end in the given colour, bold when
     * asked, at sizeSp (scaled pixels). A range outside the text is clamped to it.
     */
    public static void setColorSpan(Context context, TextView view, String text, int start, int end,
                                    int color, boolean bold, int sizeSp) {
        if (view == null) {
            return;
        }
        String content = text == null ? "" : text;
        int from = Math.max(0, Math.min(start, content.length()));
        int to = Math.max(from, Math.min(end, content.length()));
        SpannableString span = new SpannableString(content);
        span.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                view.getResources().getDisplayMetrics()));
        span.setSpan(new AbsoluteSizeSpan(sizePx), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
