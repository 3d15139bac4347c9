package com.quavatro.cyvozo.business.imchat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavatro.cyvozo.business.imchat.ui.message.UiMessage;

/**
 * Send state beside an outgoing message: a spinner while the message is on its way (status 1),
 * nothing once it is sent. A failed message (status 4 or 5) shows the item's own msg_fail view,
 * which the chat screen listens to for resending.
 */
public class MessageStatusView extends FrameLayout {

    private final ProgressBar progress;

    public MessageStatusView(Context context) {
        this(context, null);
    }

    public MessageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void bindMessage(UiMessage message) {
        int status = message.getMsgUiStatus();
        progress.setVisibility(status == 1 ? VISIBLE : GONE);
        android.view.ViewParent parent = getParent();
        if (parent instanceof android.view.View) {
            android.view.View fail = ((android.view.View) parent).findViewById(com.quavatro.cyvozo.R.id.msg_fail);
            if (fail != null) {
                fail.setVisibility(status == 4 || status == 5 ? VISIBLE : GONE);
            }
        }
    }
}
