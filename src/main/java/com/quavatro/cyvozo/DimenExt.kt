@file:JvmName("DimenExt")

package com.quavatro.cyvozo

/** Dips to pixels at the system density, rounded to nearest (as [dpToPx]): `38.dp`. */
val Int.dp: Int
    get() = dpToPx(this)
