/*
 * Fixes ApiDataResult's type argument to Data for the tag-list response.
 */
package com.quavatro.cyvozo.discovery.repo.entities

import com.galleza.android.network.ApiDataResult

class TagsResult : ApiDataResult<Data>()
