package com.quavatro.cyvozo.business.audio.club.model;

import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** The seat state of a room: the users linked on its seats and the seats themselves. */
public class AudioClubLinkStateModle extends BaseModel {
    public List<AudioLinkInfo> users;
    public List<LinkSeatModel> seats;
}
