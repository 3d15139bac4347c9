package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.a.c
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * colorString is kept as unparsed text, and both fields may be null.
 */
data class Label(
    @c("color") val colorString: String?,
    @c("name") val name: String?
) : ProguardKeep
