package com.quavatro.cyvozo

/** A coin count in tenths as the app shows it (see [NumberFormatter.formatCount]). */
fun formatCount(value: Int?): String = NumberFormatter.formatCount(value)
