package com.quavatro.cyvozo.common.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/** Spans for single text views, and the room chat's text size. */
public final class SpannableUtil {

    /** Text size of room chat lines, in sp. */
    private static final int CHAT_TEXT_SIZE_SP = 14;

    private SpannableUtil() {
    }

    /** The text size of room chat lines, in pixels. */
    public static int getChatTextSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, CHAT_TEXT_SIZE_SP,
                ResourceUtils.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Shows {@code text} with the characters from {@code start} to {@code end} in {@code color},
     * bold when asked, and at {@code textSizeSp} when it is above 0. A range outside the text shows
     * the text plain.
     */
    public static void setColorSpan(TextView view, String text, int start, int end, int color, boolean bold, int textSizeSp) {
        if (view == null) {
            return;
        }
        if (text == null) {
            view.setText("");
            return;
        }
        if (start < 0 || end > text.length() || start >= end) {
            view.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSizeSp > 0) {
            span.setSpan(new AbsoluteSizeSpan(textSizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
