/*
 * Hosts one bottom-aligned panel at a time, chosen by an integer type from 1 to 4. showView stores
 * the type and room model and clears all children. It then builds the panel for that type, or
 * reuses a cached one, and gives it the model and a forwarding callback. Finally it attaches the
 * panel full width at the bottom and calls onShow. Every panel built here is cast to
 * AudioRoomChildView, so each must implement it. The cache is emptied on detach, so panels are
 * rebuilt after the view returns to a window.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.business.audio.audience.ui.dialog.MultiAnnouncementEditView;
import com.quavatro.cyvozo.business.audio.lock.ui.AudioRoomLockView;
import com.quavatro.cyvozo.business.audio.playlist.ui.MusicOperView;
import com.quavatro.cyvozo.business.audio.share.ShareToHallView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.logger.AppLogger;

public class AudioRoomWithBottomView extends RelativeLayout {

    /**
     * Defaults to 1, the share panel, until showView sets it.
     */
    private int viewType = 1;
    private AnnouncementEditCallback callBack;
    View currentView = null;
    /**
     * Panels keyed by view type, so switching back to a type reuses the same instance and its
     * state.
     */
    SparseArray<View> viewCache = new SparseArray();
    private LiveModel liveModel;

    public AudioRoomWithBottomView(Context context) {
        super(context);
    }

    public AudioRoomWithBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRoomWithBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Failures in removing or adding are logged, not thrown. An unknown type therefore leaves this
     * layout empty, because the children were already removed.
     */
    public void showView(int viewType, LiveModel liveModel) {
        this.viewType = viewType;
        this.liveModel = liveModel;
        try {
            this.removeAllViews();
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
        try {
            addCurrentView();
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
    }


    private void addCurrentView() throws IllegalAccessException {
        currentView = viewCache.get(viewType);
        if (currentView == null) {
            if (viewType == 1) {
                currentView = new ShareToHallView(getContext());
            } else if (viewType == 2) {
                currentView = new MultiAnnouncementEditView(getContext());
            } else if (viewType == 3) {
                currentView = new MusicOperView(getContext());
            } else if (viewType == 4) {
                currentView = new AudioRoomLockView(getContext());
            } else {
                // Types outside 1 to 4 end here, and showView catches and logs this.
                throw new IllegalAccessException("Wrong view type is set:" + viewType);
            }
            viewCache.put(viewType, currentView);
        }
        ((AudioRoomChildView) currentView).setLiveModel(liveModel);
        ((AudioRoomChildView) currentView).setCallBack(new AnnouncementEditCallback() {
            @Override
            public void onAnimEnd() {
                if (callBack != null) {
                    callBack.onAnimEnd();
                }
            }
        });
        // A cached panel may still be held by another parent, and addView throws
        // IllegalStateException for a view that already has one.
        if (currentView.getParent() != null) {
            ((ViewGroup) currentView.getParent()).removeView(currentView);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(currentView, params);
        ((AudioRoomChildView) currentView).onShow();
    }

    /**
     * Only notifies the panel; it stays attached and cached.
     */
    public void dismissCurrentView() {
        if (currentView != null) {
            ((AudioRoomChildView) currentView).onDismiss();
        }
    }

    public void setCallBack(AnnouncementEditCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the references to cached panels before the base detach handling runs.
        viewCache.clear();
        super.onDetachedFromWindow();
    }
}
