package com.quavatro.cyvozo.mechanism.newshare.entity;

import java.io.Serializable;

/** The icon the server gives a share channel ({@code platform} is the channel's key). */
public class MarksModel implements Serializable {
    public String platform;
    public String icon;
}
