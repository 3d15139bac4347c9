/*
 * Draws a drawee image through one matrix that the gestures change. Each touch goes to a pinch
 * detector and then to a tap and scroll detector. Pinches and double taps go through setScale,
 * which keeps the tracked scale in step with the matrix, and drags add a translation to it. onDraw
 * applies the matrix around the normal drawing.
 */
package com.quavatro.cyvozo.common.widget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A zoomable photo: pinch to zoom between 1 and the maximum scale, double tap to toggle the
 * medium scale, drag to pan a zoomed photo; a single tap goes to the tap listener.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private final Matrix matrix = new Matrix();
    /**
     * Tracked by hand because setScale scales the matrix by the ratio of the new scale to this
     * one.
     */
    private float scale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private int imageWidth;
    private int imageHeight;
    private OnViewTapListener tapListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 2.5 after a pinch, a double tap returns to 1, not to the medium 1.75.
                setScale(scale < mediumScale ? mediumScale : 1f, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Pans only while zoomed; dx and dy are the distance moved since the last event,
                // so their negatives move the image with the finger.
                if (scale > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    invalidate();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // E.g. at 2, a pinch factor of 2 asks for 4, which setScale clamps to the maximum
                // 3.
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    /** Zooms to {@code newScale} (kept between 1 and the maximum) around (focalX, focalY). */
    public void setScale(float newScale, float focalX, float focalY, boolean animate) {
        float target = Math.max(1f, Math.min(maximumScale, newScale));
        // Scales by the ratio of new to old around the focal point: going from 2 to 3 posts 1.5,
        // and at the limit the ratio is 1 so nothing changes.
        matrix.postScale(target / scale, target / scale, focalX, focalY);
        scale = target;
        // Dropping the pan offset at 1 puts the image back in its unzoomed place.
        if (scale == 1f) {
            matrix.reset();
        }
        invalidate();
    }

    /** The loaded image's size, once it is known. */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of each gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
