// Stand-in for SVGAPlayer's SVGAVideoEntity: a parsed SVGA movie (its view box, frame rate, frame
// count, the bitmaps by image key and the image key of each sprite).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds a parsed movie's size, frame rate, frame count, bitmaps by image key and sprite image
 * keys; a rate of zero or less becomes 20 and a negative frame count becomes 0.
 */
public class SVGAVideoEntity {
    private final String version;
    private final float videoWidth;
    private final float videoHeight;
    private final int fps;
    private final int frames;
    private final Map<String, Bitmap> images;
    private final List<String> spriteImageKeys;

    SVGAVideoEntity(String version, float videoWidth, float videoHeight, int fps, int frames,
                    Map<String, Bitmap> images, List<String> spriteImageKeys) {
        this.version = version;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps > 0 ? fps : 20;
        this.frames = Math.max(frames, 0);
        this.images = Collections.unmodifiableMap(images);
        this.spriteImageKeys = Collections.unmodifiableList(spriteImageKeys);
    }

    int getFPS() {
        return fps;
    }

    int getFrames() {
        return frames;
    }

    float getVideoWidth() {
        return videoWidth;
    }

    float getVideoHeight() {
        return videoHeight;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity{version=" + version + ", size=" + videoWidth + "x" + videoHeight + ", fps=" + fps
                + ", frames=" + frames + ", images=" + images.keySet() + ", sprites=" + spriteImageKeys + "}";
    }
}
