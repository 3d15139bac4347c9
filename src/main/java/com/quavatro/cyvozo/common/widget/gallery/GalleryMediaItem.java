/*
 * Serializable record for one gallery image or video, whose identity for equality and hashing is
 * its type plus file path.
 */
package com.quavatro.cyvozo.common.widget.gallery;

import java.io.Serializable;
import java.util.Objects;

public class GalleryMediaItem implements Serializable{
    public static final int VIDEO_RECORD = 1;
    public static final int VIDEO_LOCAL = 2;

    public String date;

    public String picUrl;
    public int picH;
    public int picW;

    public int thumbnailId;
    public boolean isSelected;
    public boolean disable;
    public int type;

    public boolean durationLimit;
    public int videoType;

    public GalleryMediaItem(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Selection flags, sizes, date and the other fields are ignored, so contains and indexOf
        // match an item to any copy with the same type and picUrl.
        boolean isEqual = false;
        if (this == o) {
            isEqual=true;
        } else if (o instanceof GalleryMediaItem) {
            GalleryMediaItem that = (GalleryMediaItem) o;
            isEqual = (this.type == that.type)
                    && Objects.equals(this.picUrl, that.picUrl);
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        int hashCode = this.type;
        hashCode= 31 * hashCode + (this.picUrl!=null ? this.picUrl.hashCode() : 0);
        return hashCode;
    }
}
