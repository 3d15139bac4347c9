/*
 * Base for voice message bubbles: the constructor inflates the subclass's layout and wires the
 * wave image to its own animation, and playVoice toggles playback of voicePath through the shared
 * ChatAudioManager. isPlaying and the animation are set when playback starts and reset only in
 * play's completion callback.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.entity.ChatEntityStore;
import com.quavatro.cyvozo.business.imchat.manager.ChatAudioManager;

/**
 * A voice message bubble: tap to hear the voice at voicePath, tap again to stop. The wave image
 * animates while the voice plays and grows with the voice's length.
 */
public abstract class TouchToHearView extends FrameLayout implements View.OnClickListener {

    private static final int MIN_WAVE_DP = 60;
    private static final int MAX_WAVE_DP = 180;
    private static final int MAX_SECONDS = 60;

    protected ChatEntityStore messageEntity;
    protected boolean isPlaying;
    protected AnimationDrawable voiceAnimation;
    protected ImageView waveImage;
    protected View contentLayout;
    protected String voicePath;

    public TouchToHearView(Context context) {
        this(context, null);
    }

    public TouchToHearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold content_layout and voice_wave, since initViews looks them up right
        // after inflating.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    protected abstract int getLayoutId();

    public abstract void setMessageInfo(ChatEntityStore entity);

    protected void initViews() {
        contentLayout = findViewById(R.id.content_layout);
        waveImage = findViewById(R.id.voice_wave);
        // mutate keeps this bubble's animation state apart from other bubbles that load the same
        // drawable.
        voiceAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_wave_anim).mutate();
        waveImage.setImageDrawable(voiceAnimation);
    }

    /** Sizes the wave image by the voice's length in seconds. */
    protected void applyScaleType(int seconds, boolean isLeft) {
        float density = getResources().getDisplayMetrics().density;
        int clamped = Math.max(0, Math.min(MAX_SECONDS, seconds));
        // For 30 seconds this gives 60 + 120 * 30 / 60 = 120 dp, or 240 px at density 2; 90
        // seconds clamps to 60 and gives 180 dp.
        int widthDp = MIN_WAVE_DP + (MAX_WAVE_DP - MIN_WAVE_DP) * clamped / MAX_SECONDS;
        ViewGroup.LayoutParams params = waveImage.getLayoutParams();
        params.width = (int) (widthDp * density);
        waveImage.setLayoutParams(params);
    }

    /** Starts the voice, or stops it when it is playing. */
    protected void playVoice() {
        // A tap while playing only asks the manager to stop; the flag and animation are left for
        // the callback to reset.
        if (isPlaying) {
            ChatAudioManager.getInstance().stop();
            return;
        }
        isPlaying = true;
        voiceAnimation.start();
        ChatAudioManager.getInstance().play(voicePath, () -> {
            // Resetting to frame 0 leaves the wave on its still first image.
            isPlaying = false;
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
        });
    }
}
