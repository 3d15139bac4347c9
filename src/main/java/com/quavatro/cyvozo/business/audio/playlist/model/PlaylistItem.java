package com.quavatro.cyvozo.business.audio.playlist.model;

import android.text.TextUtils;

/**
 * A song of the room's playlist: its track id, name, singer, where it plays from (url; for type 1
 * a downloaded accompaniment's local path), length, when it was added, and whether it is the
 * highlighted (current) entry. Two items are the same song when their track ids are equal.
 */
public class PlaylistItem {
    public String trackId;
    public String name;
    public String singer;
    public String url;
    public long length;
    /** 1: a downloaded accompaniment, played from its cache; other values play url directly. */
    public int type;
    public long createTime;
    public boolean selected;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaylistItem)) {
            return false;
        }
        PlaylistItem other = (PlaylistItem) o;
        return !TextUtils.isEmpty(trackId) && trackId.equals(other.trackId);
    }

    @Override
    public int hashCode() {
        return trackId == null ? 0 : trackId.hashCode();
    }
}
