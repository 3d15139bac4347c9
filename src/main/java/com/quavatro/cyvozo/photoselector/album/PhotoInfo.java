package com.quavatro.cyvozo.photoselector.album;

import java.io.Serializable;

/**
 * A photo picked from the album or taken with the camera: the path of its file.
 */
public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
}
