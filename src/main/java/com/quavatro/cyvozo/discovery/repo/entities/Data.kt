package com.quavatro.cyvozo.discovery.repo.entities

import com.google.gson.a.c
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * tags may be null, so check it before iterating.
 */
data class Data(
    @c("tag_list") val tags: List<Tag>?
) : ProguardKeep
