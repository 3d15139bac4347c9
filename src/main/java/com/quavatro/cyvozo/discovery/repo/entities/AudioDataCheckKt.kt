/*
 * Returns true only for non-null audio with positive duration and a non-empty URL.
 */
package com.quavatro.cyvozo.discovery.repo.entities

fun AudioData?.hasPlayableAudio(): Boolean {
    return this != null && audioDuration > 0 && !audioUrl.isNullOrEmpty()
}
