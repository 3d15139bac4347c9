/*
 * A seat tile for an audio room that shows either an empty numbered mic slot or an occupied seat
 * with avatar, nickname, love value, mute state and emoji animations. setLinkInfo picks the state:
 * info carrying a user fills the tile and hands the avatar, frame and mute badge to the embedded
 * UnionUserHeadView, and anything else goes through resetSeat. The zero-based seat index comes
 * from an XML attribute, while the label and the seat number given to listeners are one-based.
 * Clicks are debounced, post a RoomMessageUiEvent on the EventBus, then go to the
 * LinkUserClickListener. setLinkValueText, setStatus and setMute read linkInfo without a null
 * check, so a seat with a user must be set first.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.utils.DensityUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.club.view.MakeFriendLoveValueListDialog;
import com.quavatro.cyvozo.business.audio.union.contract.ILinkUserView;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache;
import com.quavatro.cyvozo.render.EmojiEntity;
import com.quavatro.cyvozo.room.msg.ui.event.RoomMessageUiEvent;
import com.quavatro.cyvozo.view.EmojiShowView;

import de.greenrobot.event.EventBus;

public class UnionLinkUserView extends CustomBaseViewFrameLayout implements View.OnClickListener, ILinkUserView {
    private UnionUserHeadView headView;
    private View userInfoLayout, emptyView;
    private AudioLinkInfo linkInfo;
    /**
     * Zero-based seat index read from the layout attribute; with the default of 1 the label reads
     * "2号麦".
     */
    private int seatIndex;
    private TextView linkValueText, emptyText;
    private EmojiShowView emojiView;
    private ImageView heartImage;

    @Override
    public void showEmoji(EmojiEntity entity) {
        if (isForCurrentUser(entity)) {
            this.emojiView.enqueue(entity);
        }
    }

    private boolean isForCurrentUser(EmojiEntity entity) {
        // An emoji is accepted only if it targets a positive uid equal to the current user's id;
        // on an empty seat or with no emoji view it is dropped.
        if (this.emojiView != null && entity != null && entity.to_uid > 0 && this.linkInfo != null) {
            boolean matches = this.linkInfo.u != null && entity.to_uid == this.linkInfo.u.id;
            return matches;
        }
        return false;
    }

    public void setiClickLinkUserView(LinkUserClickListener iClickLinkUserView) {
        this.clickListener = iClickLinkUserView;
    }

    /**
     * onClick calls this without a null check, so setiClickLinkUserView must run before the tile
     * can be clicked.
     */
    private LinkUserClickListener clickListener;

    public interface LinkUserClickListener {
        void onUserInfoClick(AudioLinkInfo linkInfo);

        void onHeadClick(AudioLinkInfo linkInfo, int mic);

        void onEmptySeatClick(int seat);
    }

    public UnionLinkUserView(Context context) {
        super(context);
    }

    public UnionLinkUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inke_union_user_layout;
    }


    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.UnionLinkUserView);
        // Index 0 of the styleable array; an absent attribute falls back to 1.
        seatIndex = arr.getInt(0, 1);
        arr.recycle();
    }

    @Override
    protected void initView() {

        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(this);

        emptyText = findViewById(R.id.user_layout_empty_text);
        // Labels are one-based, so seatIndex 0 shows "1号麦".
        emptyText.setText((seatIndex + 1) + "号麦");
        emptyText.setTextColor(getContext().getResources().getColor(R.color.inke_color_84));
        headView = findViewById(R.id.unionUserHeadView);
        headView.setOnClickListener(this);

        userInfoLayout = findViewById(R.id.userinfoLayout);
        userInfoLayout.setClickable(true);
        userInfoLayout.setOnClickListener(this);
        heartImage = findViewById(R.id.heartImg);
        linkValueText = findViewById(R.id.unionLinkValueText);

        // Only seats other than index 0 shrink the label to 12dp; seat 0 keeps the layout's text
        // size.
        if (seatIndex != 0) {
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }

        emojiView = findViewById(R.id.emoji_render);
        emojiView.setOnClickListener(this);
        emojiView.setVisibility(View.GONE);
    }

    @Override
    public void setLinkValueText(int value) {
        // Writes the new value back into the shared linkInfo so getLinkInfo callers see it; a
        // space is appended after the formatted value.
        linkInfo.love_value = value;
        String s = "Komet_Pro_Heavy_Italic.otf";
        Typeface fonts = TypefaceCache.getInstance().loadTypeface(getContext().getAssets(), s);
        linkValueText.setTypeface(fonts);
        linkValueText.setText(MakeFriendLoveValueListDialog.formatLoveValue(linkInfo.love_value) + " ");
    }

    @Override
    public AudioLinkInfo getLinkInfo() {
        return linkInfo;
    }

    /**
     * 设置花的的动画
     */
    @Override
    public void setFlowerImage(String url) {
        // A null or empty URL hides the flower instead of loading an image.
        if (TextUtils.isEmpty(url)) {
            headView.flowerView.setVisibility(View.GONE);
        } else {
            headView.flowerView.setVisibility(View.VISIBLE);
            headView.flowerView.setImageURI(url);
        }
    }

    /**
     * 正在连线
     */
    @Override
    public void setStatus(boolean isLinking) {
        if (isLinking) {
            // The user's gender is what gets passed to the head view's breath light; this needs
            // linkInfo.u to be non-null.
            headView.startBreathLight(linkInfo.u.gender);
        } else {
            headView.stopBreathLight();
        }
    }

    @Override
    public void showBreathLight(int score) {
        // The value is forwarded unchanged to the same head-view method setStatus uses.
        headView.startBreathLight(score);
    }

    /**
     * 静音
     */
    @Override
    public void setMute(int mute) {
        // Only 1 counts as muted; the avatar border is 2dp when unmuted and 0 when muted, and the
        // value is stored into linkInfo.
        headView.setMuteState(mute == 1);
        linkInfo.mute = mute;
        int borderWidth = DensityUtils.dp2px(getContext(), 2);
        if (mute == 1) borderWidth = 0;
        headView.setBorderWidth(borderWidth);

    }

    /**
     * 麦位信息
     */
    @Override
    public void setLinkInfo(AudioLinkInfo linkInfo) {
        this.linkInfo = linkInfo;
        if (linkInfo != null && linkInfo.u != null) {
            emptyView.setVisibility(View.GONE);
            userInfoLayout.setVisibility(VISIBLE);
            // The empty-label TextView is reused for the nickname, cut to one line within 70dp and
            // turned white.
            emptyText.setText(ClipboardUtil.ellipsizeText(linkInfo.u.nick, emptyText.getPaint(),
                    1, DensityUtils.dp2px(getContext(), 70)));
            emptyText.setTextColor(getContext().getResources().getColor(R.color.white));
            headView.setHeadImage(linkInfo.u.getPortrait(), linkInfo.u.head_frame_url, linkInfo.u.head_frame_dy_url, linkInfo.u.gender);
            headView.setMuteState(linkInfo.mute == 1);
            // Gender 1 gets the blue heart and male background; every other value, including 0,
            // gets the red and female ones.
            if (linkInfo.u.gender == 1) {
                heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
                userInfoLayout.setBackgroundResource(R.drawable.union_mic_love_value_bg_male);
            } else {
                heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_red);
                userInfoLayout.setBackgroundResource(R.drawable.union_mic_love_value_bg_female);
            }
        } else {
            // Null info or info without a user empties the seat, but the field above still keeps
            // the object passed in, so a head click still reaches onHeadClick when the info is
            // non-null.
            resetSeat();
        }
    }


    @Override
    public void setPositionImage(int position) {
        if (headView != null) {
            headView.setPositionImage(position);
        }
    }

    private void resetSeat() {

        headView.reset();

        emptyText.setVisibility(VISIBLE);
        emptyText.setText((seatIndex + 1) + "号麦");
        emptyText.setTextColor(getContext().getResources().getColor(R.color.inke_color_84));

        emptyView.setVisibility(VISIBLE);
        // INVISIBLE keeps the layout space, and onClick checks this visibility to ignore clicks on
        // the hidden block.
        userInfoLayout.setVisibility(INVISIBLE);
        emojiView.setVisibility(View.GONE);
        // The emoji queue is hidden and released so animations meant for the previous user stop.
        emojiView.release();
    }

    @Override
    public void onClick(View v) {
        // A second click within 1000ms is dropped before any event is posted.
        if (ClickUtils.isFastClick(1000L, v)) {
            return;
        }
        // Every accepted click posts this event before it is routed.
        EventBus.getDefault().post(new RoomMessageUiEvent());
        switch (v.getId()) {
            case R.id.emptyView:
                clickListener.onEmptySeatClick(getSeatNumber(seatIndex));
                break;
            case R.id.userinfoLayout:
                if (userInfoLayout.getVisibility() != VISIBLE) return;
                clickListener.onUserInfoClick(linkInfo);
                break;
            case R.id.unionUserHeadView:
            case R.id.emoji_render:
                // A head or emoji click with no linkInfo is treated like tapping the empty slot.
                if (linkInfo == null) {
                    clickListener.onEmptySeatClick(getSeatNumber(seatIndex));
                } else {
                    clickListener.onHeadClick(linkInfo, getSeatNumber(seatIndex));
                }
                break;
        }
    }

    //    获取麦号
    public int getSeatNumber(int index) {
        return index + 1;
    }
}
