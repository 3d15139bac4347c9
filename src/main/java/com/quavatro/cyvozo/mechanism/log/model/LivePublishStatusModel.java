/*
 * Holds one publisher stream-state report as read-only fields. With no setters or constructor, the
 * fields get their values only when the JSON is read. A field left unfilled keeps Java's default:
 * null for strings, 0 for ints.
 */
package com.quavatro.cyvozo.mechanism.log.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The publisher's stream state that the pusher reports ("MultiMediaSendBitrate"), read from its JSON.
 */
public class LivePublishStatusModel implements ProguardKeep {
    private String streamid;
    private int bitrate;
    private int encoder;
    private int connect;
    private String stream_type;
    private String server_ip;
    private String domain;
    private String resolution;
    /**
     * fps, delaytime and capturefps are strings rather than numbers, so callers must parse them
     * before doing arithmetic.
     */
    private String fps;
    private String delaytime;
    private String capturefps;
    /**
     * exposure_value is an int, while exposure_point next to it is a string.
     */
    private int exposure_value;
    private String exposure_point;
    private String custom;

    public String getStreamid() {
        return streamid;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getEncoder() {
        return encoder;
    }

    public int getConnect() {
        return connect;
    }

    /**
     * Getters keep the field's underscore, so callers write getStream_type() and getServer_ip().
     */
    public String getStream_type() {
        return stream_type;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public String getDomain() {
        return domain;
    }

    public String getResolution() {
        return resolution;
    }

    public String getFps() {
        return fps;
    }

    public String getDelaytime() {
        return delaytime;
    }

    public String getCapturefps() {
        return capturefps;
    }

    public int getExposure_value() {
        return exposure_value;
    }

    public String getExposure_point() {
        return exposure_point;
    }

    public String getCustom() {
        return custom;
    }
}
