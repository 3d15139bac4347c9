package com.quavatro.cyvozo.business.audio.club.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A user on a seat (link) of an audio room: slot is the seat, dis_slt its display order (the host
 * is -1), isSelect whether the user is picked as a gift target.
 */
public class LiveLinkModel {
    public UserModel user;
    public int slot;
    public int dis_slt;
    public String link_id;
    public boolean isSelect;
}
