/*
 * Plain data holder for a room announcement: its text, its title and a room background object, all
 * set through public fields.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;

public class LiveAnnouncementModel extends BaseModel implements ProguardKeep {
    public String announcement;
    public String title;
    public RoomBgInfo bg;
}
