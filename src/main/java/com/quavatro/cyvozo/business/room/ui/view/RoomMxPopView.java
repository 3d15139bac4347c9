package com.quavatro.cyvozo.business.room.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavatro.cyvozo.R;

/**
 * The room's pop above the operation bar that tells of new users in the square (the private chat
 * button opens it). It goes away when tapped or after a few seconds.
 */
public class RoomMxPopView extends PopupWindow {
    private static final long SHOW_MS = 5000L;

    private final Activity activity;
    private final Runnable dismiss = this::dismiss;

    public RoomMxPopView(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.room_mx_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        setOutsideTouchable(true);
        getContentView().setOnClickListener(v -> dismiss());
    }

    /** Shows the pop just above the anchor; nothing happens without an anchor or a window. */
    public void showAt(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null || activity.isFinishing() || isShowing()) {
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - content.getMeasuredHeight());
        content.removeCallbacks(dismiss);
        content.postDelayed(dismiss, SHOW_MS);
    }
}
