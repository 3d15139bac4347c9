package com.quavatro.cyvozo.business.audio.club.msg;

/** The managing user's own row of the manage sheet: his link, null while he holds no seat. */
public class HostAudioLinkInfo {
    public AudioLinkInfo linkInfo;

    public HostAudioLinkInfo() {
    }

    public HostAudioLinkInfo(AudioLinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }
}
