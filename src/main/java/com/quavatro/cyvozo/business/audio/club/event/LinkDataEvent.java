package com.quavatro.cyvozo.business.audio.club.event;

import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;

import java.util.List;

/** The room's linked users and its seats, as last sent by the server. */
public class LinkDataEvent {
    public final List<AudioLinkInfo> linkInfos;
    public final List<LinkSeatModel> linkSeats;

    public LinkDataEvent(List<AudioLinkInfo> linkInfos, List<LinkSeatModel> linkSeats) {
        this.linkInfos = linkInfos;
        this.linkSeats = linkSeats;
    }
}
