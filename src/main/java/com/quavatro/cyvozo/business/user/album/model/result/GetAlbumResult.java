package com.quavatro.cyvozo.business.user.album.model.result;

import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/** A user's album: the photos in their order, each with its review state. */
public class GetAlbumResult extends BaseModel {
    public List<AlbumItem> pics;
}
