package com.quavatro.cyvozo.business.room.entity;

/** How a tip line on the public screen looks: its background colour, its icon and whether the nick shows. */
public class RoomPubTipsMsg {
    private String bgColor;
    private String icon;
    private boolean displayNick;

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDisplayNick(boolean displayNick) {
        this.displayNick = displayNick;
    }
}
