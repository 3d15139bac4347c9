package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.a.c
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Unlike the other entities, name is non-nullable.
 */
data class Tag(
    @c("id") val id: Int,
    @c("name") val name: String
) : ProguardKeep
