package com.quavatro.cyvozo.business.audio.club.msg;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A user linked to a seat of an audio room, as the room's messages carry it: u the user, slt the
 * seat, dis_slt its display position (1-based), mute 1 when the user is muted, love_value the
 * user's love score.
 */
public class AudioLinkInfo {
    public UserModel u;
    public int slt;
    public int dis_slt;
    public int mute;
    public int love_value;
}
