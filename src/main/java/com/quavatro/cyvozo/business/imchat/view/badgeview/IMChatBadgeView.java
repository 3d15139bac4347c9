package com.quavatro.cyvozo.business.imchat.view.badgeview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.common.widget.view.BadgeView;

/**
 * The unread badge of the private chat button: attached over the top right corner of its target
 * view, it shows the count ("99+" above 99) and hides at 0.
 */
public class IMChatBadgeView extends BadgeView {

    public IMChatBadgeView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    /** Wraps the target in a frame (in its place in the parent) and puts the badge in its corner. */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this, badgeParams());
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            group.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(this, badgeParams());
        }
    }

    private FrameLayout.LayoutParams badgeParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
    }

    public void setBadgeCount(int count) {
        if (count <= 0) {
            hide();
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        show();
    }
}
