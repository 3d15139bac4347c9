package com.quavatro.cyvozo.business.user.album.model;

import java.io.Serializable;

/**
 * One photo of a user's album: its address and its review state (0 in review, 1 passed).
 */
public class AlbumItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pic;

    public int state;

    public AlbumItem(String pic, int state) {
        this.pic = pic;
        this.state = state;
    }
}
