/*
 * An ImageSpan that places its drawable vertically against the surrounding text line. getSize
 * rewrites the line's font metrics from the drawable's bounds so the line is tall enough. draw
 * then translates the canvas to place the drawable according to the span's vertical alignment. The
 * drawable's bounds must be set before use, because both methods read them.
 */
package com.quavatro.cyvozo.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // Default bottom alignment puts the drawable's bottom on the line bottom; baseline
        // alignment lifts it by the font's descent.
        int trans = bottom - d.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            trans -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Puts the drawable's midpoint halfway between y+fm.top and y+fm.bottom. Example: y =
            // 40, top = -30 and bottom = 8 give (48 + 10) / 2 = 29; minus half of a 40-pixel-high
            // drawable, that is 9.
            trans = (y + fm.bottom + y + fm.top) / 2 - d.getBounds().bottom / 2;
        }
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, trans);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null)
        {
            // Example: text metrics top -32 and bottom 8 give a height of 40. With a 30-pixel
            // drawable, halfHeight is 15 and textVerCentr is 10, so ascent and top become -25 and
            // descent and bottom become 5.
            Paint.FontMetricsInt tempFM = paint.getFontMetricsInt();
            int textHeight = tempFM.bottom - tempFM.top;
            int halfHeight = (rect.bottom - rect.top) / 2;
            int textVerCentr = textHeight / 4;
            int halfHeightToTextCentr = halfHeight - textVerCentr;

            fm.ascent = -(halfHeight + textVerCentr);
            fm.top = fm.ascent;
            fm.bottom = halfHeightToTextCentr;
            fm.descent = halfHeightToTextCentr;
        }
        // The span's width is bounds.right, which equals the drawable's width only when its left
        // bound is 0.
        return rect.right;
    }
}
