/*
 * Builds a NinePatchDrawable from a bitmap by writing the stretch chunk in code, so a picture
 * loaded at runtime can stretch in the middle like a packaged nine-patch. The setters choose the
 * strip sizes and the padding and return the builder, so calls chain. build() reads those values
 * once. A picture smaller than 3 px on either side comes back as a plain BitmapDrawable.
 */
package com.quavatro.cyvozo.business.imchat.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a downloaded chat bubble picture into a stretchable drawable: a strip of the given size
 * through the middle of the picture stretches, the corners keep their shape. The radius sets both
 * strips at once; the border is the content padding kept on every side.
 */
public class BubbleDrawableBuilder {

    private final Resources resources;
    private final Bitmap bitmap;
    /**
     * Width of the stretching column in px; 1 by default and clamped in build() to the range 1 to
     * the bitmap width.
     */
    private int horizontalPatch = 1;
    private int verticalPatch = 1;
    /**
     * Padding in px kept on all four sides; 0 by default.
     */
    private int border;

    public BubbleDrawableBuilder(Context context, Bitmap bitmap) {
        this(context.getResources(), bitmap);
    }

    public BubbleDrawableBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /**
     * Sets both strips at once; a later setHorizontalPatch or setVerticalPatch overrides one of
     * them.
     */
    public BubbleDrawableBuilder setRadius(int radius) {
        horizontalPatch = radius;
        verticalPatch = radius;
        return this;
    }

    public BubbleDrawableBuilder setBorder(int border) {
        this.border = border;
        return this;
    }

    public BubbleDrawableBuilder setHorizontalPatch(int patch) {
        horizontalPatch = patch;
        return this;
    }

    public BubbleDrawableBuilder setVerticalPatch(int patch) {
        verticalPatch = patch;
        return this;
    }

    public Drawable build() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Clamps to 1..size, e.g. a radius of 50 on a 40 px wide picture gives 40, and 0 or less
        // gives 1.
        int hp = Math.max(1, Math.min(horizontalPatch, w));
        int vp = Math.max(1, Math.min(verticalPatch, h));
        // Too small to keep a corner on both sides of a strip, so no stretching is set up.
        if (w < 3 || h < 3) {
            return new BitmapDrawable(resources, bitmap);
        }
        // Centres the strip: w = 41 and hp = 10 give left = 15, so columns 15 to 24 stretch with
        // 15 px to their left and 16 to their right; an odd remainder goes to the right.
        int left = (w - hp) / 2;
        int top = (h - vp) / 2;
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * 4 + 9 * 4).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) 2).put((byte) 2).put((byte) 9);
        chunk.putInt(0).putInt(0);
        // The same border value goes into the chunk here and into the padding Rect below.
        chunk.putInt(border).putInt(border).putInt(border).putInt(border);
        chunk.putInt(0);
        // Stretch bounds: the x range from left to left + hp, then the y range from top to top +
        // vp.
        chunk.putInt(left).putInt(left + hp);
        chunk.putInt(top).putInt(top + vp);
        for (int i = 0; i < 9; i++) {
            chunk.putInt(1);
        }
        return new NinePatchDrawable(resources, bitmap, chunk.array(), new Rect(border, border, border, border), null);
    }
}
