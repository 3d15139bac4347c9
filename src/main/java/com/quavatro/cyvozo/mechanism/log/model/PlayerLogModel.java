/*
 * Holds one player log entry as read-only fields. With no setters or constructor, its values come
 * only from the JSON read. A field left unfilled keeps Java's default of null, 0 or false.
 */
package com.quavatro.cyvozo.mechanism.log.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One entry of the player's "PlayerLog" array, read from its JSON.
 */
public class PlayerLogModel implements ProguardKeep {
    private String id;
    private int bitrate;
    private long buf_d;
    private int buf_t;
    private long conn;
    private String domain;
    private int height;
    private int width;
    /**
     * optimize is the only boolean, so its getter is isOptimize rather than getOptimize.
     */
    private boolean optimize;
    private String server;
    /**
     * start and finish are returned as stored, and no span between them is worked out here. A
     * caller wanting it subtracts them: start 1000 and finish 1450 give 450.
     */
    private long start;
    private long finish;
    private int status;
    /**
     * pz_buff, pz_diff and player_buff are longs, handed back exactly as they were read.
     */
    private long pz_buff;
    private long pz_diff;
    private String stream_type;
    private long player_buff;
    private String custom;

    public String getId() {
        return id;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getBuf_d() {
        return buf_d;
    }

    public int getBuf_t() {
        return buf_t;
    }

    public long getConn() {
        return conn;
    }

    public String getDomain() {
        return domain;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isOptimize() {
        return optimize;
    }

    public String getServer() {
        return server;
    }

    public long getStart() {
        return start;
    }

    public long getFinish() {
        return finish;
    }

    public int getStatus() {
        return status;
    }

    public long getPz_buff() {
        return pz_buff;
    }

    public long getPz_diff() {
        return pz_diff;
    }

    public String getStream_type() {
        return stream_type;
    }

    public long getPlayer_buff() {
        return player_buff;
    }

    public String getCustom() {
        return custom;
    }
}
