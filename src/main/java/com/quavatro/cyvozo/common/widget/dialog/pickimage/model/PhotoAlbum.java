package com.quavatro.cyvozo.common.widget.dialog.pickimage.model;

import java.util.ArrayList;

/** A gallery album: its name, cover, pictures and whether it is the chosen one in the list. */
public class PhotoAlbum {

    public String name;
    public int count;
    public int coverId;
    public String coverPath;
    public boolean selected;
    public ArrayList<ImageItem> images = new ArrayList<>();

    public PhotoAlbum() {
    }

    public PhotoAlbum(String name) {
        this.name = name;
    }
}
