package com.quavatro.cyvozo.business.push.guide.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.push.guide.PushGuideManager;
import com.quavatro.cyvozo.push.InkePushManage;

/**
 * The bar on top of the chat list that asks the user to switch notifications on: "open" leads to
 * the system switch, "close" hides the bar for a while.
 */
public class GuideIMChatTopView extends FrameLayout {

    public GuideIMChatTopView(Context context, PushGuideManager.OnGuideCloseListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.push_guide_imchat_top, this, true);
        findViewById(R.id.push_guide_open).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                InkePushManage.openPushSwitch((Activity) getContext());
            }
        });
        findViewById(R.id.push_guide_close).setOnClickListener(v -> {
            PushGuideManager.markClosed(PushGuideManager.GuideType.IMCHATLIST);
            if (listener != null) {
                listener.onGuideClose();
            }
        });
    }
}
