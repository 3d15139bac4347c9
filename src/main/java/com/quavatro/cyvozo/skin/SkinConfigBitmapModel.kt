/*
 * Pairs a skin key with the bitmap loaded for it.
 */
package com.quavatro.cyvozo.skin

import android.graphics.Bitmap

data class SkinConfigBitmapModel(
    val key: String,
    val bitmap: Bitmap
)
