/*
 * Wraps an API result whose data field holds a nullable list of Switch entries.
 */
package com.quavatro.cyvozo.game.bubble.entity

import com.galleza.android.network.ApiBaseResult

data class BubbleSwitch(val data: List<Switch>?) : ApiBaseResult()
