package com.quavatro.cyvozo.user.skill.model.event

/** Posted by the album preview when the photo at [position] was removed. */
class AlbumPhotoRemoveEvent(val position: Int?)
