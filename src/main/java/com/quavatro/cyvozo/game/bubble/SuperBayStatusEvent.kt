/*
 * Immutable event value carrying one show flag, compared by value.
 */
package com.quavatro.cyvozo.game.bubble

data class SuperBayStatusEvent(val show:Boolean)
