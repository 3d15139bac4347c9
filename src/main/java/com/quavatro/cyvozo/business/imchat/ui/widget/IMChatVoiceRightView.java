/*
 * Shows an outgoing voice message as a chat bubble and plays it when tapped. It also holds the
 * static resolveVoiceUrl, which both bubble views use to turn a stored voice path into something
 * playable. setMessageInfo follows the same order as the incoming view: sync the playback
 * animation, choose the custom or default outgoing bubble, then show either a deleted notice or
 * the duration. It differs in that a path under local storage is kept as the play path, and there
 * is no unread marker. A tap only plays the voice.
 */
package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.common.util.UrlRewriter;
import com.quavatro.cyvozo.common.util.VoicePlayer;
import com.quavatro.cyvozo.common.widget.TouchToHearView;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;

public class IMChatVoiceRightView extends TouchToHearView {
    private TextView timeText;
    private ImageView bubbleImage;
    private ImageView voiceImage;
    private Drawable forbiddenIcon;
    private int iconPadding;
    private String voiceUrl = "";

    public IMChatVoiceRightView(Context context) {
        super(context);
    }

    public IMChatVoiceRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        timeText = findViewById(R.id.tv_time);
        bubbleImage = findViewById(R.id.bubble_bg);
        voiceImage = findViewById(R.id.voice_image);
        // The view is its own click listener, so taps reach onClick below.
        setOnClickListener(this);
    }

    @Override
    protected void applyScaleType(int seconds, boolean isLeft) {
        super.applyScaleType(seconds, isLeft);

        // FIT_END pins the wave image to the right edge, as for an outgoing message, after the
        // base scaling for the duration.
        waveImage.setScaleType(ImageView.ScaleType.FIT_END);
    }

    @Override
    public void setMessageInfo(ChatEntityStore entity) {
        messageEntity = entity;
        if (messageEntity == null) {
            return;
        }

        // When the url matches the voice VoicePlayer is playing, the animation is started and
        // isPlaying is set, and otherwise both are reset to the resting frame.
        if (entity.body != null && ((AudioMessageBody) entity.body).content != null
                && VoicePlayer.getInstance().isPlaying(((AudioMessageBody) entity.body).content.url)) {
            isPlaying = true;
            voiceAnimation.start();
        } else {
            voiceAnimation.stop();
            isPlaying = false;
            voiceAnimation.selectDrawable(0);
        }
        if (IntimateStyleManager.INSTANCE.isIntimate() && IntimateStyleManager.INSTANCE.isChatBubbleEnabled()) {
            // The tag records which outgoing bubble url is shown, so an unchanged url is not
            // downloaded again, and clearing it in the default branch forces a reload later.
            if (bubbleImage.getTag() == null || !bubbleImage.getTag().equals(IntimateStyleManager.INSTANCE.getOutgoingBubbleUrl())) {
                ImageLoader.loadBitmap(0, IntimateStyleManager.INSTANCE.getOutgoingBubbleUrl(), 0, 0, (flag, bitmap) -> {
                    setBubbleBitmap(flag, bitmap);
                });
            }
            // The custom bubble gets a 50dp minimum height and 6dp top padding, while the default
            // gets 40dp and no padding.
            contentLayout.setMinimumHeight(AppExtKt.dpToPx(50));
            contentLayout.setPadding(0, AppExtKt.dpToPx(6), 0, 0);
        } else {
            bubbleImage.setImageResource(R.drawable.chatting_outgoing_bg);
            bubbleImage.setTag(null);
            contentLayout.setMinimumHeight(AppExtKt.dpToPx(40));
            contentLayout.setPadding(0, 0, 0, 0);
        }

        boolean isValid = true;
        // State 2: the message was deleted
        if (isValid && messageEntity.state == 2) {
            timeText.setTextColor(getResources().getColor(R.color.inke_color_89));
            // getForbiddenIcon fills iconPadding on its first call, so it must run before the
            // padding is read on the next line.
            timeText.setCompoundDrawables(getForbiddenIcon(), null, null, null);
            timeText.setCompoundDrawablePadding(iconPadding);
            timeText.setTextSize(12);
            timeText.setText(R.string.msg_delete_str);
            return;
        }

        if (messageEntity.body == null) {
            isValid = false;
        }
        AudioMessageBody body = null;

        if (isValid) {
            // The cast assumes an audio body, and any other body type throws ClassCastException.
            body = (AudioMessageBody) messageEntity.body;
            if (body.content == null) {
                isValid = false;
            }
        }

        if (isValid) {
            // Paths outside local storage are resolved to a download URL
            voicePath = body.content.url;
            // A path containing the storage root, such as a freshly recorded local file, is played
            // as it is, and anything else goes through resolveVoiceUrl, which passes null through
            // unchanged.
            if (voicePath == null || !voicePath.contains(StorageUtils.getRootPath())) {
                voicePath = resolveVoiceUrl(body.content.url);
            }
            applyScaleType(body.content.duration, false);
            int second = body.content.duration;
            timeText.setTextColor(IntimateStyleManager.INSTANCE.getOutgoingTextColor());
            androidx.core.graphics.drawable.DrawableCompat.setTint(
                    voiceAnimation,
                    IntimateStyleManager.INSTANCE.getOutgoingTextColor()
            );
            timeText.setCompoundDrawables(null, null, null, null);
            timeText.setCompoundDrawablePadding(0);
            timeText.setTextSize(16);
            // The duration is shown in seconds with a trailing double quote, so 12 displays as
            // 12".
            timeText.setText(new StringBuffer(second + "\""));
        }
    }

    private void setBubbleBitmap(int flag, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The tag is set only on success, and it uses the outgoing url at the moment the callback
        // runs.
        bubbleImage.setTag(IntimateStyleManager.INSTANCE.getOutgoingBubbleUrl());
        Drawable bubbleDrawable = new BubbleDrawableBuilder(ResourceUtils.getResources(), bitmap)
                .setVerticalPatch(1)
                .setHorizontalPatch(1)
                .build();
        bubbleImage.setImageDrawable(bubbleDrawable);
    }

    private Drawable getForbiddenIcon() {
        if (forbiddenIcon != null) {
            return forbiddenIcon;
        }
        forbiddenIcon = this.getResources().getDrawable(R.drawable.icon_forbidden);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set once here
        // when the icon is first loaded.
        forbiddenIcon.setBounds(0, 0, forbiddenIcon.getIntrinsicWidth(), forbiddenIcon.getIntrinsicHeight());
        iconPadding = this.getResources().getDimensionPixelSize(R.dimen.dimens_dip_6);
        return forbiddenIcon;
    }

    @Override
    public void onClick(View v) {
        // Taps on a deleted message are ignored, and unlike the incoming view no read state is
        // changed.
        if (messageEntity != null && messageEntity.state == 2) {
            return;
        }
        playVoice();
    }

    // Relative voice paths get the voice download base URL as prefix
    public static String resolveVoiceUrl(String voiceUrl) {
        // A null or empty value is returned as it was given.
        if (TextUtils.isEmpty(voiceUrl)) {
            return voiceUrl;
        }
        if (voiceUrl.startsWith("http://") || voiceUrl.startsWith("https://")) {
            return voiceUrl;
        }
        // The base comes from UrlRewriter for the given key, so "a.amr" becomes that base followed
        // by "a.amr".
        return UrlRewriter.INSTANCE.resolveUrl("VOICE_IK_DOWNLOAD/") + voiceUrl;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the shared ChatAudioManager only when this row was playing as it left the window.
        if (isPlaying) {
            com.quavatro.cyvozo.business.imchat.manager.ChatAudioManager.getInstance().stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.imchat_layout_touch_hear;
    }
}
