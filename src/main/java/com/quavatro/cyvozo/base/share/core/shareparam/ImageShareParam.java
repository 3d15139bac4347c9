/*
 * Adds a single image to the base share fields.
 */
package com.quavatro.cyvozo.base.share.core.shareparam;

public class ImageShareParam extends BaseShareParam {

    private ShareImage image;

    /**
     * 获取图片
     */
    public ShareImage getImage() {
        return image;
    }


    /**
     * Returns null when no image has been set, instead of throwing.
     */
    public String getImageUrl() {
        if (this.image == null) return null;
        return this.image.getImageUrl();
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }

}
