/*
 * Wraps one image button on a web page screen. The hosting activity handles its clicks. Visibility
 * changes are dropped entirely while UserManager reports limited mode, so the button keeps its
 * current state.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.view.View;
import android.widget.ImageButton;

import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * 设置 web 页面的按钮
 *
 */
public class ActionButtonController {

    private final View buttonView;

    ActionButtonController(ImageButton requireViewById) {
        buttonView = requireViewById;
    }

    /**
     * 设置监听
     */
    public void bindClickListener(InKeWebActivity inKeWebActivity) {
        buttonView.setOnClickListener(inKeWebActivity);
    }

    /**
     * 设置是可以显示
     *
     * @param visibility
     */
    public void setButtonVisibility(int visibility) {
        if (!UserManager.getInstance().isLimitedMode()) {
            buttonView.setVisibility(visibility);
        }
    }
}
