/*
 * Pairs a vehicle's two ids with the prompt shown before use.
 */
package com.quavatro.cyvozo.user.privilege.data

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class PreUseData(val resId: Int, val childId: Int, val message: String?): ProguardKeep
