package com.quavatro.cyvozo.common.widget.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;

/**
 * Keeps the state of the room's floating window and puts its view over the screen in front.
 * <p>
 * enabled: the room goes on running in the floating window after its screen is closed (the two
 * names setEnabled and setFloatingEnabled set the same flag). visible: screens such as the
 * sign-in dialog keep the window out of sight. The screens attach the view when they resume and
 * detach it when they pause; resume and pause follow the app's activity callbacks.
 */
public final class FloatingViewManager {

    private static final FloatingViewManager INSTANCE = new FloatingViewManager();

    private boolean enabled;
    private boolean visible = true;
    private boolean showing;
    private boolean paused;
    private FrameLayout floatingView;

    private FloatingViewManager() {
    }

    public static FloatingViewManager getInstance() {
        return INSTANCE;
    }

    public static FloatingViewManager get() {
        return INSTANCE;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateView();
    }

    public boolean isFloatingEnabled() {
        return isEnabled();
    }

    public void setFloatingEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** The user is still in a room: it goes on in the floating window. */
    public boolean isInRoom() {
        return isEnabled();
    }

    public synchronized boolean isShowing() {
        return showing;
    }

    public synchronized void setShowing(boolean showing) {
        this.showing = showing;
    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
        updateView();
    }

    /** The window's view (one for the app), made on first use for the screen it is attached to. */
    public synchronized View getFloatingView() {
        return floatingView;
    }

    /** Puts the window over this screen when the room goes on in it. */
    public synchronized void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (floatingView == null) {
            // The floating room shows the room's name; a tap on it goes back into the room.
            floatingView = new FloatingMagnetView(activity.getApplicationContext());
            TextView room = new TextView(activity.getApplicationContext());
            room.setBackgroundColor(0xCC222222);
            room.setTextColor(0xFFFFFFFF);
            room.setPadding(24, 24, 24, 24);
            room.setOnClickListener(v -> DMGT.gotoRoom(v.getContext(), ClubManager.getInstance().getCurrentRoomId(),
                    FromRegistry.INSTANCE.getFloatingView()));
            floatingView.addView(room);
        }
        LiveModel live = ClubManager.getInstance().getLiveModel();
        ((TextView) floatingView.getChildAt(0)).setText(live == null ? "" : live.name);
        if (floatingView.getParent() != content) {
            removeFromParent();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL);
            content.addView(floatingView, lp);
        }
        updateView();
    }

    /** Takes the window off this screen. */
    public synchronized void detach(Activity activity) {
        if (floatingView != null && activity != null
                && activity.findViewById(android.R.id.content) == floatingView.getParent()) {
            removeFromParent();
            showing = false;
        }
    }

    public synchronized void resume() {
        paused = false;
        updateView();
    }

    public synchronized void pause() {
        paused = true;
        updateView();
    }

    /** Hides the window; the room goes on. */
    public synchronized void hide() {
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
        }
        showing = false;
    }

    /** Closes the floating room: the window goes away and is not shown again until enabled. */
    public synchronized void dismiss() {
        enabled = false;
        removeFromParent();
        showing = false;
    }

    /** Closes the floating room and drops its view. */
    public synchronized void release() {
        dismiss();
        floatingView = null;
    }

    private void updateView() {
        if (floatingView == null) {
            return;
        }
        boolean show = enabled && visible && !paused && floatingView.getParent() != null;
        floatingView.setVisibility(show ? View.VISIBLE : View.GONE);
        showing = show;
    }

    private void removeFromParent() {
        if (floatingView != null && floatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
    }
}
