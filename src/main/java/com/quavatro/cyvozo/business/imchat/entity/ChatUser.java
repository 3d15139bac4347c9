package com.quavatro.cyvozo.business.imchat.entity;

/**
 * The author of a chat message as the message list shows it: uid (as text), nick, portrait and
 * the two portrait frames (static and animated).
 */
public class ChatUser {
    private final String id;
    private final String name;
    private final String avatar;
    private final String avatarFrame;
    private final String avatarFrameDy;
    private final boolean online;

    public ChatUser(String id, String name, String avatar, String avatarFrame, String avatarFrameDy, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.avatarFrame = avatarFrame;
        this.avatarFrameDy = avatarFrameDy;
        this.online = online;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public String getAvatarFrameDy() {
        return avatarFrameDy;
    }

    public boolean isOnline() {
        return online;
    }
}
