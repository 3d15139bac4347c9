package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.mechanism.event.RoomNoticeEvent;

/**
 * The notice line under the room's user bar. A join notice (type 1) shows the event's content for
 * a few seconds; a notice banner for hosts (type 2) shows its coloured text on its background for
 * its stay time ("dt", seconds), unless the room's host is on the banner's block list or the
 * banner names other kinds of rooms. A new notice replaces the one showing.
 */
public class RoomNoticeView extends LinearLayout {
    private static final long JOIN_NOTICE_MS = 3000L;

    private final TextView noticeText;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public RoomNoticeView(Context context) {
        this(context, null);
    }

    public RoomNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.room_notice, this, true);
        noticeText = findViewById(R.id.tv_room_notice);
        setVisibility(View.GONE);
    }

    public void showJoinNotice(RoomNoticeEvent event) {
        if (event == null || TextUtils.isEmpty(event.content)) {
            return;
        }
        setBackgroundColor(Color.TRANSPARENT);
        show(event.content, JOIN_NOTICE_MS);
    }

    public void showCreatorNotice(RoomNoticeEvent event, String liveType, int creatorUid) {
        RoomLiveNotice notice = event == null ? null : event.liveNotice;
        if (notice == null || notice.contentAndColor == null || notice.contentAndColor.isEmpty()) {
            return;
        }
        if (notice.blackList != null && notice.blackList.contains(creatorUid)) {
            return;
        }
        if (notice.whiteList != null && !notice.whiteList.isEmpty() && !notice.whiteList.contains(liveType)) {
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (RoomLiveNotice.ConColor piece : notice.contentAndColor) {
            if (piece == null || piece.c == null) {
                continue;
            }
            int start = text.length();
            text.append(piece.c);
            Integer color = parseColor(piece.cl);
            if (color != null) {
                text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Integer background = parseColor(notice.bgColor);
        setBackgroundColor(background == null ? Color.TRANSPARENT : background);
        show(text, Math.max(1, notice.stayTime) * 1000L);
    }

    /** Hides the notice and drops the pending hide (the room is closing). */
    public void release() {
        removeCallbacks(hide);
        setVisibility(View.GONE);
    }

    private void show(CharSequence text, long stayMs) {
        removeCallbacks(hide);
        noticeText.setText(text);
        setVisibility(View.VISIBLE);
        postDelayed(hide, stayMs);
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
