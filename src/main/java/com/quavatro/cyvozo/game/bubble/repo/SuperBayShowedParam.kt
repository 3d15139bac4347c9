/*
 * Body for setSuperBayShowed, where switch is 1 to hide and 0 to show.
 */
package com.quavatro.cyvozo.game.bubble.repo

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class SuperBayShowedParam(val switch:Int) : ProguardKeep
