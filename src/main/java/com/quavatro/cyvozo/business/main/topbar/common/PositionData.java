package com.quavatro.cyvozo.business.main.topbar.common;

/** Where one tab lies in its bar: its outer edges and the edges of its content, in pixels. */
public class PositionData {
    public int left;
    public int right;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }
}
