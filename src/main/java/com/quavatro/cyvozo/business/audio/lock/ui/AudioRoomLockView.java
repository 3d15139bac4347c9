/*
 * Bottom panel that shows the lock actions for an audio room and animates itself in and out.
 * setLiveModel uses the model's isLock flag to choose between the unlocked layout (lock button
 * only) and the locked one (unlock, divider and change-password button). initView measures the
 * panel's natural height once, and onShow and onDismiss slide the panel by that distance while
 * fading its alpha. The end of the hide animation is reported through the
 * AnnouncementEditCallback.
 */
package com.quavatro.cyvozo.business.audio.lock.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AnnouncementEditCallback;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AudioRoomChildView;
import com.quavatro.cyvozo.business.audio.event.LockRoomRequestEvent;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.logger.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * Bottom panel for locking, unlocking and changing a room password. Clicks are not acted on here;
 * they become a LockRoomRequestEvent passed to EventBus.getDefault().post.
 */
public class AudioRoomLockView extends CustomBaseViewLinear implements View.OnClickListener, AudioRoomChildView {

    TextView cancelButton;
    TextView lockButton;
    TextView unlockButton;
    View lockLine;
    TextView clockButton;

    /**
     * Told through onAnimEnd when the hide animation finishes; while it is null, nobody is told.
     */
    private AnnouncementEditCallback callBack;
    private LiveModel liveModel;

    /**
     * Natural height taken in initView, used as the off-screen translationY for both animations.
     */
    private int viewHeight;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public AudioRoomLockView(Context context) {
        super(context);
    }

    public AudioRoomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRoomLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_lock;
    }


    @Override
    public void onShow() {
        AppLogger.log("AudioRoomLockView.showViewWithAnim():" + this.getMeasuredHeight());
        // Built once and reused, so viewHeight is captured on the first show; a later change in
        // height does not alter the slide distance.
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", viewHeight, 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.f, 1.0f);
            showAnimator.play(alpha).with(animator);
            showAnimator.setDuration(500);
        }
        showAnimator.start();
    }


    @Override
    public void onDismiss() {
        AppLogger.log("AudioRoomLockView.hideViewWithAnim():" + this.getMeasuredHeight());
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, viewHeight);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.f);

            hideAnimator.play(alpha).with(animator);
            hideAnimator.setDuration(500);
            // The listener is added once to the reused set, so onAnimEnd fires after every hide,
            // not just the first.
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callBack != null) {
                        callBack.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        hideAnimator.start();
    }

    @Override
    public void setCallBack(AnnouncementEditCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        // A null model leaves the buttons as they were.
        if (this.liveModel != null) {
            setUIWithFlag(this.liveModel.isLock);
        }
    }

    @Override
    protected void initView() {
        cancelButton = findViewById(R.id.room_lock_cancel);
        lockButton = findViewById(R.id.room_lock);
        lockButton.setOnClickListener(this);
        unlockButton = findViewById(R.id.room_unlock);
        unlockButton.setOnClickListener(this);
        lockLine = findViewById(R.id.room_lock_line);
        clockButton = findViewById(R.id.room_clock);
        clockButton.setOnClickListener(this);
        // Starts in the unlocked layout until setLiveModel supplies the real state.
        setUIWithFlag(false);

        // UNSPECIFIED on both axes lets the panel report its full content height before layout,
        // which the slide animations need.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = this.getMeasuredHeight();
        AppLogger.log("AudioRoomLockView.initView():" + viewHeight);
    }


    @Override
    public void onClick(View v) {
        // Stays UNKNOWN for any other id. cancelButton gets no listener in this class, so its
        // clicks never arrive here.
        LockRoomRequestEvent.Type type = LockRoomRequestEvent.Type.UNKNOWN;
        switch (v.getId()) {
            case R.id.room_lock:
                type = LockRoomRequestEvent.Type.LOCK;
                break;
            case R.id.room_unlock:
                type = LockRoomRequestEvent.Type.UNLOCK;
                break;
            case R.id.room_clock:
                type = LockRoomRequestEvent.Type.CHANGE;
                break;
        }

        // Every click posts an event, UNKNOWN included; subscribers decide what to do with it.
        EventBus.getDefault().post(new LockRoomRequestEvent(type));
    }

    /**
     * true means the room is locked: lock is hidden, and unlock, the divider and the change button
     * (which posts CHANGE) are shown. false shows only lock.
     */
    public void setUIWithFlag(boolean flag) {
        if (flag) {
            lockButton.setVisibility(GONE);
            unlockButton.setVisibility(VISIBLE);
            lockLine.setVisibility(VISIBLE);
            clockButton.setVisibility(VISIBLE);
        } else {
            lockButton.setVisibility(VISIBLE);
            unlockButton.setVisibility(GONE);
            lockLine.setVisibility(GONE);
            clockButton.setVisibility(GONE);
        }
    }
}
