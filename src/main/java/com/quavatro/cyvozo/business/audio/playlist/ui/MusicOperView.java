/*
 * A bottom panel with three buttons and a mute switch, driven by the room through the
 * AudioRoomChildView calls. The playlist and console buttons post events on the default EventBus
 * and then hide the panel, and cancel only hides it. The mute switch changes ClubManager's volume
 * directly and posts the level it chose. onShow and onDismiss build their slide animations on
 * first use and reuse them, and the end of the dismiss animation is passed to the callback given
 * through setCallBack.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AnnouncementEditCallback;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AudioRoomChildView;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.playlist.event.SoundConsoleOpenEvent;
import com.quavatro.cyvozo.business.audio.playlist.event.PlaylistSwitchEvent;
import com.quavatro.cyvozo.business.audio.playlist.event.PlaylistUpdateEvent;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;

import de.greenrobot.event.EventBus;

/**
 * The room's music panel: opens the playlist or the sound console (the room does, on the events
 * posted here) and mutes or unmutes the room's sound. Slides up when shown and down when dismissed.
 */
public class MusicOperView extends CustomBaseViewLinear implements View.OnClickListener, AudioRoomChildView {

    /**
     * Preference key of the volume, in percent, restored on unmute. It is read with 50 as the
     * default.
     */
    private static final String VOLUME_KEY = "PREFER_AUDIO_PLAYLIST_VOLUME";

    private CompoundButton muteSwitch;
    private AnnouncementEditCallback callBack;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public MusicOperView(Context context) {
        super(context);
    }

    public MusicOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicOperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_music_oper;
    }

    @Override
    protected void initView() {
        findViewById(R.id.music_oper_playlist).setOnClickListener(this);
        findViewById(R.id.music_oper_console).setOnClickListener(this);
        TextView cancel = findViewById(R.id.music_oper_cancel);
        cancel.setOnClickListener(this);
        muteSwitch = findViewById(R.id.music_oper_mute);
        // The switch starts checked only when the room's volume is exactly 0.0, the value the
        // listener below sets when muting. It is set before the listener is attached, so this
        // first setChecked changes nothing.
        muteSwitch.setChecked(ClubManager.getInstance().getVolume() == 0.0F);
        muteSwitch.setOnCheckedChangeListener((button, muted) -> {
            // The volume is kept in percent here. Unmuting with the default 50 sets ClubManager to
            // 50 / 100.0 = 0.5 and posts PlaylistSwitchEvent(50). Muting sets 0.0 and posts 0.
            int volume = muted ? 0 : PreferenceStore.getItem(VOLUME_KEY, 50).getValue();
            ClubManager.getInstance().setVolume(volume / 100.0F);
            EventBus.getDefault().post(new PlaylistSwitchEvent(volume));
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_oper_playlist) {
            EventBus.getDefault().post(new PlaylistUpdateEvent());
        } else if (id == R.id.music_oper_console) {
            EventBus.getDefault().post(new SoundConsoleOpenEvent());
        }
        // Every click, cancel included, ends with the slide-out. The events above are posted
        // before the animation starts.
        onDismiss();
    }

    @Override
    public void setCallBack(AnnouncementEditCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        // muteSwitch is null until initView has run. The listener is already attached here, so a
        // change of checked state also runs it, which sets the volume and posts the event again.
        if (muteSwitch != null) {
            muteSwitch.setChecked(ClubManager.getInstance().getVolume() == 0.0F);
        }
    }

    @Override
    public void onShow() {
        if (showAnimator == null) {
            // The first show slides the panel from its measured height up to translation 0 while
            // fading it in. The height is read only once, so later changes in the panel's height
            // do not reach the cached animators.
            showAnimator = slide(height(), 0, 0.0F, 1.0F);
        }
        showAnimator.start();
    }

    @Override
    public void onDismiss() {
        // The animator is built once, so the end listener is attached only once. callBack is read
        // when the animation ends, so a callback set after the first dismiss is still used.
        if (hideAnimator == null) {
            hideAnimator = slide(0, height(), 1.0F, 0.0F);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callBack != null) {
                        callBack.onAnimEnd();
                    }
                }
            });
        }
        hideAnimator.start();
    }

    /**
     * If the panel has not been laid out yet, it is measured with unspecified specs to get its
     * natural height, which is the slide distance. A 300-pixel panel, for example, moves between
     * translationY 300 and 0.
     */
    private int height() {
        if (getMeasuredHeight() == 0) {
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return getMeasuredHeight();
    }

    private AnimatorSet slide(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        // Alpha and translationY animate together for 500 ms, through the view's setAlpha and
        // setTranslationY, which the animators find by these property names.
        set.play(ObjectAnimator.ofFloat(this, "alpha", fromAlpha, toAlpha))
                .with(ObjectAnimator.ofFloat(this, "translationY", fromY, toY));
        set.setDuration(500);
        return set;
    }
}
