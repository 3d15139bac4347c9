package com.quavatro.cyvozo.business.room.acco.model.manager;

/** The volume of the room's accompaniment, 0 to 100 (values outside are brought inside). */
public class VolumeModel {
    private int volume = 50;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }
}
