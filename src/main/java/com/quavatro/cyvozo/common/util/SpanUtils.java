/*
 * Builds one SpannableStringBuilder in append order, where each append records its range in
 * pieceStart and pieceEnd so a following setForegroundColor colours just that piece. Images and
 * spaces each take one non-breaking space, covered by a ReplacementSpan that draws the drawable or
 * only reserves width. The TextView gives only resources and text size for image scaling. create
 * hands back the live builder, so later appends still change the returned text.
 */
package com.quavatro.cyvozo.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * Builds a styled text piece by piece: {@code SpanUtils.with(view).append("a").setForegroundColor(c)
 * .appendImage(bitmap, ALIGN_CENTER).create()}. A style set after an append applies to that piece.
 */
public final class SpanUtils {

    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_TOP = 3;

    private final TextView view;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Both stay 0 until the first append, so a colour set before any append is skipped.
     */
    private int pieceStart;
    private int pieceEnd;

    private SpanUtils(TextView view) {
        this.view = view;
    }

    /** A builder for {@code view}'s text (the view may be null). */
    public static SpanUtils with(TextView view) {
        return new SpanUtils(view);
    }

    public SpanUtils append(CharSequence text) {
        pieceStart = builder.length();
        // A null text appends nothing and leaves an empty piece, so a colour set next is skipped.
        builder.append(text == null ? "" : text);
        pieceEnd = builder.length();
        return this;
    }

    /** An image drawn at the text's height, aligned as {@code align} says. */
    public SpanUtils appendImage(Bitmap bitmap, int align) {
        Drawable drawable = new BitmapDrawable(view == null ? null : view.getResources(), bitmap);
        // With a view, the image is scaled to the text size. Example: text size 42 and a 100x50
        // bitmap give height 42 and width 100*42/50 = 84, with integer division rounding down.
        int height = view == null ? bitmap.getHeight() : (int) view.getTextSize();
        // A zero-height bitmap would divide by zero, so it is drawn square instead.
        int width = bitmap.getHeight() == 0 ? height : bitmap.getWidth() * height / bitmap.getHeight();
        drawable.setBounds(0, 0, width, height);
        return appendSpan(new DrawableSpan(drawable, align));
    }

    /** Empty room {@code px} wide. */
    public SpanUtils appendSpace(int px) {
        return appendSpan(new SpaceSpan(px));
    }

    private SpanUtils appendSpan(Object span) {
        pieceStart = builder.length();
        // A single placeholder character, so the span covers exactly one character and exclusive
        // bounds keep text typed beside it outside the span.
        builder.append('\u00a0');
        pieceEnd = builder.length();
        builder.setSpan(span, pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Colours the last piece. */
    public SpanUtils setForegroundColor(int color) {
        if (pieceEnd > pieceStart) {
            builder.setSpan(new ForegroundColorSpan(color), pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    /** A drawable in the text, at its own bounds, aligned bottom, baseline, centre or top (any other value: centre). */
    public static class DrawableSpan extends ReplacementSpan {
        private final Drawable drawable;
        private final int align;

        public DrawableSpan(Drawable drawable, int align) {
            this.drawable = drawable;
            this.align = align;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt font = paint.getFontMetricsInt();
                int lineHeight = font.descent - font.ascent;
                if (rect.height() > lineHeight) {
                    int extra = rect.height() - lineHeight;
                    fm.ascent = font.ascent - extra / 2;
                    fm.descent = font.descent + (extra - extra / 2);
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;
                }
            }
            // Bounds start at 0 (as appendImage sets them), so right is the width.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Rect rect = drawable.getBounds();
            float transY;
            switch (align) {
                case ALIGN_BOTTOM:
                    transY = bottom - rect.height();
                    break;
                case ALIGN_BASELINE:
                    transY = y - rect.height();
                    break;
                case ALIGN_TOP:
                    transY = top;
                    break;
                default:
                    // Example: top 0, bottom 60 and an image 40 high give transY 10.
                    transY = top + (bottom - top - rect.height()) / 2f;
                    break;
            }
            // Save and restore keep the translation from shifting whatever the canvas draws next.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /** Empty room of a fixed width. */
    static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // fm is left unchanged, so the space never changes the line height.
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }
}
