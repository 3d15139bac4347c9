// Stand-in for SVGAPlayer's SVGAImageView: an ImageView that plays the SVGADrawable it holds. It
// steps the drawable through the movie's frames at the movie's frame rate for the set number of
// loops (0 = without end) and reports steps, repeats, pause and the end to its callback.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private boolean animating;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * Only ImageView's own attributes are applied. SVGAPlayer's view also reads its own
     * attributes, such as source, autoPlay, loopCount and clearsAfterStop, so here a layout that
     * sets them gets no movie or playback from them.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, null);
    }

    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        if (videoItem == null) {
            setImageDrawable(null);
            return;
        }
        setImageDrawable(new SVGADrawable(videoItem, dynamicItem));
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    public void startAnimation() {
        startAnimationFrom(0);
    }

    private void startAnimationFrom(int startFrame) {
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        cancelAnimator();
        drawable.setCleared(false);
        final int frames = Math.max(drawable.getVideoItem().getFrames(), 1);
        int fps = drawable.getVideoItem().getFPS();
        int from = Math.min(Math.max(startFrame, 0), frames - 1);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, frames - 1);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // The duration is not corrected for the system animator duration scale, which SVGAPlayer's
        // view divides out. Here a changed scale changes how long a movie takes.
        valueAnimator.setDuration(Math.max(1L, (frames - from) * 1000L / fps));
        valueAnimator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        valueAnimator.addUpdateListener(animation -> {
            int frame = (Integer) animation.getAnimatedValue();
            // Each step only stores the frame number. SVGADrawable here draws nothing, unlike
            // SVGAPlayer's, which renders the frame, so no movie shows while the callbacks still
            // run.
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                animator = null;
                drawable.setCleared(true);
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = valueAnimator;
        animating = true;
        valueAnimator.start();
    }

    /** Stops without telling the callback; the drawable is cleared (drawn empty). */
    public void stopAnimation() {
        stopAnimation(true);
    }

    public void stopAnimation(boolean clear) {
        cancelAnimator();
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(clear);
        }
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void clear() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(true);
        }
    }

    /** Shows the frame at the percentage (0..1) of the movie, then plays on from it when andPlay. */
    public void stepToPercentage(double percentage, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int frames = drawable.getVideoItem().getFrames();
        int frame = (int) (frames * percentage);
        if (frame >= frames && frame > 0) {
            frame = frames - 1;
        }
        if (andPlay) {
            startAnimationFrom(frame);
        } else {
            pauseAnimation();
            drawable.setCleared(false);
            drawable.setCurrentFrame(frame);
        }
    }

    private void cancelAnimator() {
        ValueAnimator running = animator;
        animator = null;
        animating = false;
        if (running != null) {
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(true);
    }
}
