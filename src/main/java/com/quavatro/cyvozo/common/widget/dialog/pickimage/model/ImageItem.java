package com.quavatro.cyvozo.common.widget.dialog.pickimage.model;

/** One picture of the device's gallery (its media id and file path); the camera tile has isCamera. */
public class ImageItem {

    public int id;
    public String path;
    public boolean isCamera;

    public ImageItem(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
