/*
 * Shows an incoming voice message as a chat bubble and plays it when tapped. setMessageInfo binds
 * a ChatEntityStore in a fixed order: it syncs the voice animation with whether VoicePlayer is
 * playing this message's url, then picks a downloaded custom bubble or the default background,
 * then shows either a deleted notice or the duration with an unread marker, and finally stores the
 * resolved url in the inherited voicePath. onClick plays the voice, marks the body read and
 * forwards the tap to clickArea. The bubble view's tag records which custom bubble url is on
 * screen, so a rebind skips a repeated download.
 */
package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.AppExtKt;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.entity.ChatEntityStore;
import com.quavatro.cyvozo.business.imchat.entity.body.AudioMessageBody;
import com.quavatro.cyvozo.business.imchat.manager.IntimateStyleManager;
import com.quavatro.cyvozo.business.imchat.ui.utils.BubbleDrawableBuilder;
import com.quavatro.cyvozo.common.util.VoicePlayer;
import com.quavatro.cyvozo.common.widget.TouchToHearView;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

public class IMChatVoiceLeftView extends TouchToHearView {
    private View secondTimeView;
    private TextView timeText;
    private ImageView bubbleImage;
    private ImageView voiceImage;
    private View clickArea;
    private int iconPadding;
    private Drawable forbiddenIcon;
    private String voiceUrl = "";

    public IMChatVoiceLeftView(Context context) {
        super(context);
    }

    public IMChatVoiceLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // setMessageInfo and onClick use these fields without null checks, so every id must exist
        // in imchat_layout_touch_hear_left.
        secondTimeView = findViewById(R.id.tv_second);
        timeText = findViewById(R.id.tv_time);
        bubbleImage = findViewById(R.id.bubble_bg);
        voiceImage = findViewById(R.id.voice_image);
        clickArea = findViewById(R.id.imchat_left_click);
        // The view is its own click listener, so taps anywhere on it reach onClick below.
        setOnClickListener(this);
    }

    @Override
    protected void applyScaleType(int seconds, boolean isLeft) {
        super.applyScaleType(seconds, isLeft);
        // The base scaling for the duration runs first, then FIT_START pins the wave image to the
        // left edge, as for an incoming message.
        waveImage.setScaleType(ImageView.ScaleType.FIT_START);
    }

    @Override
    public void setMessageInfo(ChatEntityStore entity) {
        messageEntity = entity;
        if (messageEntity == null) {
            return;
        }
        // The flag is reset on every bind so a value from an earlier message cannot carry over.
        isPlaying = false;
        if (isOwnVoicePlaying()) {
            isPlaying = true;
            // The guard keeps an animation that is already running from restarting on a rebind.
            if (!voiceAnimation.isRunning()) {
                voiceAnimation.start();
            }
        } else {
            voiceAnimation.stop();
            // Frame 0 is shown as the resting image while this message is not playing.
            voiceAnimation.selectDrawable(0);
        }
        if (IntimateStyleManager.INSTANCE.isIntimate() && IntimateStyleManager.INSTANCE.isChatBubbleEnabled()) {
            // The tag is set only after a successful load and is cleared in the default branch, so
            // a reload happens only when the shown bubble differs from the current incoming url.
            if (bubbleImage.getTag() == null || !bubbleImage.getTag().equals(IntimateStyleManager.INSTANCE.getIncomingBubbleUrl())) {
                ImageLoader.loadBitmap(0, IntimateStyleManager.INSTANCE.getIncomingBubbleUrl(), 0, 0, (flag, bitmap) -> {
                    setBubbleBitmap(flag, bitmap);
                });
            }
            // The custom bubble gets a 50dp minimum height and 6dp top padding, while the default
            // gets 40dp and no padding.
            contentLayout.setMinimumHeight(AppExtKt.dpToPx(50));
            contentLayout.setPadding(0, AppExtKt.dpToPx(6), 0, 0);
        } else {
            bubbleImage.setImageResource(R.drawable.chatting_incoming_bg);
            bubbleImage.setTag(null);
            contentLayout.setMinimumHeight(AppExtKt.dpToPx(40));
            contentLayout.setPadding(0, 0, 0, 0);
        }

        // State 2: the message was deleted
        if (messageEntity.state == 2) {
            timeText.setTextColor(getResources().getColor(R.color.inke_color_89));
            // getForbiddenIcon also sets iconPadding on its first call, so it must run before the
            // padding is read on the next line.
            timeText.setCompoundDrawables(getForbiddenIcon(), null, null, null);
            timeText.setCompoundDrawablePadding(iconPadding);
            timeText.setTextSize(12);
            timeText.setText(R.string.msg_delete_str);
            secondTimeView.setVisibility(View.GONE);
            return;
        }

        if (messageEntity.body == null) {
            return;
        }
        // The cast assumes this view is bound only to audio messages, and any other body type
        // throws ClassCastException.
        AudioMessageBody body = (AudioMessageBody) messageEntity.body;
        if (body.content == null) {
            return;
        }
        applyScaleType(body.content.duration, true);
        int second = body.content.duration;
        timeText.setTextColor(IntimateStyleManager.INSTANCE.getIncomingTextColor());
        androidx.core.graphics.drawable.DrawableCompat.setTint(
                voiceAnimation,
                IntimateStyleManager.INSTANCE.getIncomingTextColor()
        );
        timeText.setCompoundDrawables(null, null, null, null);
        timeText.setCompoundDrawablePadding(0);
        timeText.setTextSize(16);
        // The duration is shown in seconds followed by a double quote, so 7 displays as 7".
        timeText.setText(new StringBuffer(second + "\""));
        // A read value of 0 means the voice has not been played yet, so the unread marker shows.
        if (body.read == 0) {
            secondTimeView.setVisibility(View.VISIBLE);
        } else {
            secondTimeView.setVisibility(View.GONE);
        }
        voiceUrl = IMChatVoiceRightView.resolveVoiceUrl(body.content.url);
        // A relative path gets the voice download base as a prefix, and a full http or https url
        // is kept as it is.
        voicePath = IMChatVoiceRightView.resolveVoiceUrl(body.content.url);
    }

    private void setBubbleBitmap(int flag, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The url is read again when the callback runs, and a null bitmap leaves the tag unchanged
        // so the next bind tries again.
        bubbleImage.setTag(IntimateStyleManager.INSTANCE.getIncomingBubbleUrl());
        Drawable bubbleDrawable = new BubbleDrawableBuilder(ResourceUtils.getResources(), bitmap)
                .setVerticalPatch(1)
                .setHorizontalPatch(1)
                .build();
        bubbleImage.setImageDrawable(bubbleDrawable);
    }

    private Drawable getForbiddenIcon() {
        // The icon is loaded once per view and then reused.
        if (forbiddenIcon != null) {
            return forbiddenIcon;
        }
        forbiddenIcon = this.getResources().getDrawable(R.drawable.icon_forbidden);
        // setCompoundDrawables uses the drawable's bounds as they are, so without bounds the icon
        // would not show.
        forbiddenIcon.setBounds(0, 0, forbiddenIcon.getIntrinsicWidth(), forbiddenIcon.getIntrinsicHeight());
        iconPadding = this.getResources().getDimensionPixelSize(R.dimen.dimens_dip_6);
        return forbiddenIcon;
    }

    @Override
    public void onClick(View v) {
        // Deleted messages ignore taps.
        if (messageEntity != null && messageEntity.state == 2) {
            return;
        }
        playVoice();
        secondTimeView.setVisibility(View.GONE);
        AudioMessageBody body = (AudioMessageBody) messageEntity.body;
        // The read flag is set on the in-memory body, so a later bind of the same entity keeps the
        // marker hidden.
        body.read = 1;

        // Forwards the tap so any listener attached to clickArea runs as well.
        clickArea.callOnClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // If this row was playing when it leaves the window, the shared ChatAudioManager is
        // stopped.
        if (isPlaying) {
            com.quavatro.cyvozo.business.imchat.manager.ChatAudioManager.getInstance().stop();
        }
        super.onDetachedFromWindow();
    }

    private boolean isOwnVoicePlaying() {
        if (messageEntity == null || messageEntity.body == null) {
            return false;
        }
        AudioMessageBody body = (AudioMessageBody) messageEntity.body;
        // The check matches on the raw content.url, not on the resolved url.
        return body.content != null && VoicePlayer.getInstance().isPlaying(body.content.url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_touch_hear_left;
    }
}
