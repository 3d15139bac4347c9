/*
 * Gives each bridge callback it declares an empty body, so a subclass overrides only the page
 * calls it handles and the rest are ignored.
 */
package com.quavatro.cyvozo.business.audio.campaign;

import com.quavatro.cyvozo.common.widget.webkit.bridge.model.LivePreInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeCallback;

public class NoOpWebBridgeListener implements JsBridgeCallback {
    @Override
    public void setShareInfo(ShareInfoModel shareInfoModel) {

    }

    @Override
    public void setRightButton(RightButtonModel rightButtonModel) {

    }

    @Override
    public void jsClosePage() {

    }

    @Override
    public void updateLivePreInfo(LivePreInfoModel livePreInfo) {

    }
}
