/*
 * ViewPager that decides, for each touch gesture, whether its parent may intercept it: it claims
 * the gesture on down, keeps it while horizontal movement is at least the vertical movement, and
 * releases it on up or cancel. Each decision goes to the parent and to an optional
 * DisallowInterceptListener. Exceptions thrown by the superclass during dispatch or interception
 * are caught and printed.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.business.room.ui.callback.ImageActionCallback;

public class UserInkeViewPager extends ViewPager {

    public interface DisallowInterceptListener {
        void onDisallowInterceptChanged(UserInkeViewPager viewPager, boolean disallow);
    }

    /**
     * Told of every disallow decision, alongside the parent.
     */
    private DisallowInterceptListener interceptListener;

    private ImageActionCallback imageCallback;

    private float downY;
    private float downX;

    private boolean dragging = false;

    public UserInkeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInkeViewPager(Context context) {
        super(context);
    }

    public void setOnRequestDisallowInterceptTouchEventListener(DisallowInterceptListener listener) {
        this.interceptListener = listener;
    }

    public void setImageCallbak(ImageActionCallback callback) {
        this.imageCallback = callback;
    }

    private void notifyDisallowIntercept(boolean disallowIntercept) {
        ViewParent parent = this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        if (this.interceptListener != null) {
            this.interceptListener.onDisallowInterceptChanged(this, disallowIntercept);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            if (getParent() == null) {
                return super.dispatchTouchEvent(event);
            }

            // With no pages the parent is allowed to intercept.
            if (getAdapter() == null || getAdapter().getCount() <= 0) {
                notifyDisallowIntercept(false);
                return super.dispatchTouchEvent(event);
            }
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();
            switch (action) {
                // 0, 2, 1 and 3 are MotionEvent's ACTION_DOWN, ACTION_MOVE, ACTION_UP and
                // ACTION_CANCEL; getAction() is not masked, so the pointer actions of extra
                // fingers match none of them.
                case 0: {
                    this.notifyDisallowIntercept(true);
                    this.dragging = true;
                    this.downX = x;
                    this.downY = event.getY();
                    break;
                }
                case 2: {
                    if (this.dragging) {
                        // Distances are truncated to int, and ties count as horizontal. Example:
                        // down at (100, 200) and a move to (130, 210) give 30 >= 10, so the parent
                        // is blocked; a move to (105, 240) gives 5 >= 40, false, so the parent may
                        // take over.
                        boolean disallowIntercept = (int) Math.abs(x - this.downX) >= (int) Math.abs(y - this.downY);
                        float direction = y - this.downY;
                        int sign = direction > 0.0f ? 1 : direction == 0.0f ? 0 : -1;
                        this.notifyDisallowIntercept(disallowIntercept);
                    }
                    break;
                }
                case 1:
                case 3: {
                    this.notifyDisallowIntercept(false);
                }
            }
            result = super.dispatchTouchEvent(event);
        } catch (Exception ex) {
            // On an exception the event is reported as not handled (false).
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg) {
        {
            boolean result;
            try {
                result = super.onInterceptTouchEvent(arg);
            } catch (Exception ex) {
                ex.printStackTrace();
                // On an exception the pager claims the gesture by returning true.
                result = true;
            }
            return result;
        }
    }

}
