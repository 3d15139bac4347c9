package com.quavatro.cyvozo.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Looks through a shown view tree as a user reads the screen. */
public final class Views {
    private Views() {
    }

    /** Whether a shown text view under {@code view} contains {@code text}. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first text view under {@code view} whose text is {@code text}, shown or not, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of {@code type} under {@code view}, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, 0);
    }

    /** The first view of {@code type} with the id under {@code view} (any id for 0), or null. */
    public static <T extends View> T find(View view, Class<T> type, int id) {
        if (type.isInstance(view) && (id == 0 || view.getId() == id)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger taps {@code view}: it must be shown, have a size and lie inside its window (in part), else the tap
     * fails. The touch goes down and up at the middle of the view's visible part, through its window as a touch
     * reaches it, and what the tap posts on the main thread runs.
     */
    public static void tap(View view) {
        Rect seen = new Rect();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(seen) || seen.isEmpty()) {
            throw new AssertionError("a finger cannot reach " + view + " (shown " + view.isShown() + ", "
                    + view.getWidth() + "x" + view.getHeight() + " px, visible part " + seen + ")");
        }
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 50 : 0), action, seen.exactCenterX(), seen.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger drags down from the top of {@code view}, through its window as a touch reaches it, and lets go;
     * then the pull-to-refresh that holds the view, if any, slides frame by frame (16 ms of the clock each)
     * until its refresh has ended, the view is back in place and nothing more is due on the main thread.
     */
    public static void pull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int top = view.getTop();
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + step * 16, action, at[0] + view.getWidth() / 2f, at[1] + 1 + step * 40, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        View ptr = view;
        while (ptr != null && !(ptr instanceof PtrFrameLayout)) {
            ptr = ptr.getParent() instanceof View ? (View) ptr.getParent() : null;
        }
        long end = System.currentTimeMillis() + 10_000;
        while (ptr != null && (((PtrFrameLayout) ptr).isRefreshing() || view.getTop() != top || !shadowOf(Looper.getMainLooper()).isIdle())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the pull did not settle");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                for (int task = 0; task < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
