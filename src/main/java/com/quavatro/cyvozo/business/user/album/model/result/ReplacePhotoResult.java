package com.quavatro.cyvozo.business.user.album.model.result;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer of replacing a photo: the review state of the new photo (0 in review, 1 passed). */
public class ReplacePhotoResult extends BaseModel {
    public int state;
}
