/*
 * Runs the bottom action bar of an audio room, which holds the chat, like, gift, emoji and music
 * buttons and the private chat icon. Its main logic is the new-gift notice. A sticky
 * GiftVersionEvent is compared with the version stored per user in MMKV. When they differ, the
 * like button is swapped for an animated gift button, and a pending flag is set in the shared
 * AudioRoomGiftState so that bars built later resume the animation. Tapping the gift button saves
 * the version and brings the like button back. Subclasses add behaviour through the empty onOper*
 * hooks.
 */
package com.quavatro.cyvozo.business.audio.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.base.AudioRoomGiftState;
import com.quavatro.cyvozo.business.audio.club.view.AudioUserLinkNewBtn;
import com.quavatro.cyvozo.business.audio.event.GiftVersionEvent;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

public class AudioRoomBaseOperView extends CustomBaseViewLinear {
    private static final String TAG = AudioRoomBaseOperView.class.getSimpleName();
    protected LiveModel liveModel = null;
    protected Button chatButton;
    protected ImageView likeView;
    protected SVGAImageView giftDynamicView;
    public ImageView emojiView;

    public ImageView musicView;
    protected AudioRoomPrivateChatImgView privateChatView;
    private AudioUserLinkNewBtn userLinkBtn;
    /**
     * Null until initView runs. onEventMainThread returns early while it is null, so an event that
     * arrives before setup is dropped.
     */
    public MMKV mmkv;
    /**
     * Holds the version from the latest GiftVersionEvent in memory only. It is written to MMKV as
     * the seen version when the gift button is tapped.
     */
    private String lastGiftVersion;
    // per-user key under which the last seen gift config version is stored
    private static final String giftVersionKey = UserManager.getInstance().getUid() + "new_gift";

    public AudioRoomBaseOperView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void initView() {
        this.chatButton = findViewById(R.id.img_chat);
        this.likeView = findViewById(R.id.img_like);
        this.giftDynamicView = findViewById(R.id.img_gift_dynamic);
        this.privateChatView = findViewById(R.id.imgChatView);
        this.privateChatView.setFrom("live");
        this.userLinkBtn = findViewById(R.id.audio_room_user_link_btn);

        this.emojiView = findViewById(R.id.img_emoji_enter);
        // emojiView must already be assigned here, because hideEmojiView dereferences it. The
        // emoji button stays hidden until showEmojiView is called.
        this.hideEmojiView();
        this.musicView = findViewById(R.id.img_audio_music);

        // The subclass hook runs before mmkv is assigned, so an override must not read mmkv.
        onOperInit();

        mmkv = MMKV.defaultMMKV();
        // The flag lives in a singleton rather than in this view. A bar created after the event
        // was consumed, for example on a rebuilt room screen, still starts the animation.
        if (AudioRoomGiftState.INSTANCE.isNewGiftPending()) {
            scheduleGiftAnimation();
        }
    }


    public void setData(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /**
     * Call this after initView so the buttons exist. A null listener returns early and leaves any
     * earlier listeners in place. Every button gets the same listener, so it must tell the buttons
     * apart by view id.
     */
    public void setOnOperBtnClickListener(final View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            return;
        }
        if (this.chatButton != null) {
            this.chatButton.setOnClickListener(onClickListener);
        }
        if (this.likeView != null) {
            this.likeView.setOnClickListener(onClickListener);
        }
        if (this.giftDynamicView != null) {
            // The gift button is wrapped. Before forwarding the click, it clears the pending flag,
            // saves the version and restores the like button.
            this.giftDynamicView.setOnClickListener(v -> {
                AudioRoomGiftState.INSTANCE.setNewGiftPending(false);
                // Saving the version under the per-user key means a later event with the same
                // version no longer triggers the animation.
                mmkv.encode(giftVersionKey, lastGiftVersion);
                likeView.setVisibility(View.VISIBLE);
                giftDynamicView.setVisibility(View.GONE);
                giftDynamicView.stopAnimation();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            });
        }
        if (this.emojiView != null) {
            this.emojiView.setOnClickListener(onClickListener);
        }
        if (this.musicView != null) {
            this.musicView.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_oper;
    }

    public void onOperPrepared() {
    }

    public void onOperReset() {
    }

    public void onOperInit() {
    }

    public void onOperDetached() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Sticky registration delivers a GiftVersionEvent that was posted before this view was
            // attached.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }


    // a gift config version other than the stored one shows the animated gift button
    public void onEventMainThread(GiftVersionEvent event) {
        // The sticky copy is removed so the event is handled once and not handed again to the next
        // view that registers.
        EventBus.getDefault().removeStickyEvent(event);
        if (mmkv == null || StringUtils.isEmpty(event.getVersion())) {
            return;
        }
        // The default "" covers a user who has never seen a version. For example, stored ""
        // against an event version "12" differ, so the pending flag is set and the animation is
        // scheduled.
        String lastVersion = mmkv.decodeString(giftVersionKey, "");
        lastGiftVersion = event.getVersion();
        if (!lastVersion.equals(event.getVersion())) {
            AppLogger.log("gift_notice", "start gift config svga last version:" + lastVersion);
            AudioRoomGiftState.INSTANCE.setNewGiftPending(true);
            scheduleGiftAnimation();
        }
    }

    private void scheduleGiftAnimation() {
        // Posting defers the swap to the view's message queue, so it runs after the current
        // initView or event handling has finished.
        this.post(this::playGiftAnimation);
    }

    private void playGiftAnimation() {
        if (likeView != null && giftDynamicView != null) {
            // A running animation is left alone, so repeated events or initView calls do not
            // restart it.
            if (giftDynamicView.isAnimating()) {
                return;
            }
            likeView.setVisibility(View.GONE);
            giftDynamicView.setVisibility(View.VISIBLE);
            giftDynamicView.startAnimation();
        }
    }


    public void showLikeView() {
        likeView.setVisibility(View.VISIBLE);
    }

    public AudioUserLinkNewBtn getAudioUserLinkBtn() {
        return userLinkBtn;
    }

    public void showEmojiView() {
        emojiView.setVisibility(View.VISIBLE);
    }

    public void hideEmojiView() {
        emojiView.setVisibility(View.GONE);
    }

    public void showMusicView() {
        musicView.setVisibility(View.VISIBLE);
    }


    /**
     * Returns false when the private chat view was not found in the layout.
     */
    public boolean isPrivateChatShowing() {
        return privateChatView != null && privateChatView.isDialogShowing();
    }
}
