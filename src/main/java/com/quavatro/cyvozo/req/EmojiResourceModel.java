package com.quavatro.cyvozo.req;

/**
 * One emoji of the room's emoji wall: its name and picture.
 */
public class EmojiResourceModel {

    public String name;

    public String pic;
}
