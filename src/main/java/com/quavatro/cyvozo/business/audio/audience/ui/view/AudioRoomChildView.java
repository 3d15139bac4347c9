/*
 * Contract for bottom panels hosted by AudioRoomWithBottomView: each takes a room model and a
 * callback, then gets show and dismiss calls.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.view;

import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public interface AudioRoomChildView {
    void setCallBack(AnnouncementEditCallback callBack);

    void setLiveModel(LiveModel liveModel);

    void onShow();

    void onDismiss();
}
