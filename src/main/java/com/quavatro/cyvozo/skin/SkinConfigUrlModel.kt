/*
 * Pairs a skin key with the URL of its image.
 */
package com.quavatro.cyvozo.skin

data class SkinConfigUrlModel(
    val key: String,
    val url: String
)
