package com.quavatro.cyvozo.business.room.entity;

/**
 * The room's guard star ("guard_star" of a push): the user, the page it links to, the portrait,
 * the guard badge picture and the guard count.
 */
public class GuardStarEntity {
    private int uid;
    private String link;
    private String portrait;
    private String guard_pic;
    private int count;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGuard_pic(String guard_pic) {
        this.guard_pic = guard_pic;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
