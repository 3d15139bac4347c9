/*
 * Parses right-button settings from the bridge JSON during prepare and, in execute, passes them to
 * callback.setRightButton.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.BridgeAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.json.JsonParser;

/**
 * 设置右侧可点击的按钮
 */
public class SetRightButtonAction extends BridgeAction {
    private RightButtonModel rightButtonModel;

    public SetRightButtonAction(String json, JsBridgeCallback callback) {
        super(json, callback);
    }

    @Override
    public void prepare() {
        rightButtonModel = JsonParser.fromJson(json, RightButtonModel.class);
    }

    @Override
    public void execute() {
        // Both the model and the callback must be non-null; a failed parse or a missing callback
        // skips the call silently.
        if (rightButtonModel != null && callback != null) {
            callback.setRightButton(rightButtonModel);
        }
    }
}
