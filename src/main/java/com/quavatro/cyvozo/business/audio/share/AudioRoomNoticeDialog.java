package com.quavatro.cyvozo.business.audio.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;

/**
 * Asks the room owner to send a notice (to his fans, or to the users who keep the room as a
 * favourite): a title, how many users it reaches, how many notices are left (the state; none left
 * turns the confirm button off) and confirm/cancel.
 */
public class AudioRoomNoticeDialog extends Dialog {

    private final TextView titleView;
    private final TextView fansView;
    private final TextView stateView;
    private final TextView confirmView;
    private View.OnClickListener confirmListener;

    public AudioRoomNoticeDialog(Context context) {
        super(context, R.style.Room_User_BottomShowDialog);
        setContentView(R.layout.dialog_audio_room_notice);
        titleView = findViewById(R.id.room_notice_title);
        fansView = findViewById(R.id.room_notice_fans);
        stateView = findViewById(R.id.room_notice_state);
        confirmView = findViewById(R.id.room_notice_confirm);
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        findViewById(R.id.room_notice_cancel).setOnClickListener(v -> dismiss());
        fansView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** How many users the notice reaches. */
    public void setFansCount(int count) {
        fansView.setText(getContext().getString(R.string.room_notice_fans_count, count));
        fansView.setVisibility(View.VISIBLE);
    }

    /** The notices left; with none left the notice cannot be sent. */
    public void setState(int left) {
        stateView.setText(getContext().getString(R.string.room_notice_left, Math.max(0, left)));
        confirmView.setEnabled(left > 0);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
