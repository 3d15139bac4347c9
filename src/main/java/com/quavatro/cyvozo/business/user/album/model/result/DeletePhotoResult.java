package com.quavatro.cyvozo.business.user.album.model.result;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer of removing a photo from the album. */
public class DeletePhotoResult extends BaseModel {
}
