package com.quavatro.cyvozo.mechanism.chatter;

import android.graphics.Bitmap;

/**
 * An icon shown with a chat line: before the text when isPre, after it otherwise.
 */
public class ChatterBitmapModel {

    public Bitmap bitmap;

    public boolean isPre;
}
