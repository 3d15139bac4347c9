/*
 * A single text view that switches its label and selected state between three styles. The apply
 * style is unselected, while the cancel and hang-up styles are both selected, so the selected
 * state separates apply from the other two. The sheet picks the style to match the user's link
 * state.
 */
package com.quavatro.cyvozo.business.audio.club.apply.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavatro.cyvozo.R;

/** The seat-apply sheet's one button: apply for a seat, take the request back, or hang up. */
public class ClubApplyButton extends AppCompatTextView {

    public ClubApplyButton(Context context) {
        super(context);
    }

    public ClubApplyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClubApplyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showApplyStyle() {
        setText(R.string.audio_link_apply_btn);
        setSelected(false);
    }

    public void showCancelStyle() {
        setText(R.string.audio_link_cancel_btn);
        setSelected(true);
    }

    public void showHangUpStyle() {
        setText(R.string.audio_link_hang_up_btn);
        setSelected(true);
    }
}
