package com.quavatro.cyvozo.entity.acco;

import java.io.Serializable;

/**
 * An accompaniment (backing track) a room can play: the track and when it was added to the
 * local playlist.
 */
public class AccoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public Track track;

    /** When the track was added to the local playlist, in milliseconds. */
    public long createTime;

    public static class Track implements Serializable {

        private static final long serialVersionUID = 1L;

        public int id;

        public String name;

        public Singer singer;

        public Audio audio;
    }

    public static class Singer implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name;
    }

    public static class Audio implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Length of the audio. */
        public long length;

        /** Address of the audio file on the server; for a song from the phone, its file. */
        public String url;

        /** True when the file at url is encrypted and has to be saved locally before playing. */
        public boolean encrypted;
    }
}
