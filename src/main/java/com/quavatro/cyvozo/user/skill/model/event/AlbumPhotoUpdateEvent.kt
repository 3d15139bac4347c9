package com.quavatro.cyvozo.user.skill.model.event

/** Posted by the album preview when the photo at [position] was replaced by the uploaded [url]. */
class AlbumPhotoUpdateEvent(val position: Int?, val url: String?)
