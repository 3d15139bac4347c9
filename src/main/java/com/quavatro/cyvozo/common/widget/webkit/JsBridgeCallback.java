package com.quavatro.cyvozo.common.widget.webkit;

import com.quavatro.cyvozo.common.widget.webkit.bridge.InkeJsLoginModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptActionBarModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.LivePreInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RedeemDiamondModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.TopTitleModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.WXEmpowerModel;

/**
 * The interface Js bridge callback.
 */
public interface JsBridgeCallback {

    /**
     * Set right button.
     *
     * @param rightButtonModel the right button model
     */
    void setRightButton(RightButtonModel rightButtonModel);

    /**
     * Update live pre info.
     *
     * @param livePreInfoModel the live pre info model
     */
    void updateLivePreInfo(LivePreInfoModel livePreInfoModel);

    /**
     * Js close page.
     */
    void jsClosePage();

    /**
     * Sets share info.
     *
     * @param shareInfoModel the share info model
     */
    void setShareInfo(ShareInfoModel shareInfoModel);


    /**
     * Js login.
     *
     * @param inkeJsLoginModel the inke js login model
     */
    default void jsLogin(InkeJsLoginModel inkeJsLoginModel) {
    }

    /**
     * Sets top title.
     *
     * @param mTopTitleModel the m top title model
     */
    default void setTopTitle(TopTitleModel mTopTitleModel) {
    }

    /**
     * 兑换砖石返回的信息
     *
     * @param model
     */
    default void redeemDiamondCallBack(RedeemDiamondModel model) {

    }
    /**
     * 设置返回信息
     *
     * @param model
     */
    default void setActionBar(InkeJavaScriptActionBarModel model) {

    }
    /**
     * 设置WXEmpowerModel
     *
     * @param model
     */
    default void setWXEmpowerModel(WXEmpowerModel model) {
    }
}
