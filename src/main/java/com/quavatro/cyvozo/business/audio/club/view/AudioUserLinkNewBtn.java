package com.quavatro.cyvozo.business.audio.club.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.ClubManager;

/**
 * The room's link button: shows whether the user is off the seats, asking for one or seated
 * ({@link ClubManager}'s link states), one drawable level each.
 */
public class AudioUserLinkNewBtn extends AppCompatImageView {

    private String liveId;

    public AudioUserLinkNewBtn(Context context) {
        this(context, null);
    }

    public AudioUserLinkNewBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioUserLinkNewBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.audio_user_link_btn_state);
    }

    /** The button belongs to room liveId, whose link state is linkState. */
    public void bindRoom(String liveId, int linkState) {
        this.liveId = liveId;
        setImageLevel(linkState);
        setSelected(linkState == ClubManager.LINK_STATE_LINKED);
        setContentDescription(getResources().getString(linkState == ClubManager.LINK_STATE_IDLE
                ? R.string.audio_user_link_apply : R.string.audio_user_link_leave));
    }
}
