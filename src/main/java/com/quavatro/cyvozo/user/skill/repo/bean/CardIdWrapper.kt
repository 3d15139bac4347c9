/*
 * Wraps one integer, top_id, in a data class implementing ProguardKeep.
 */
package com.quavatro.cyvozo.user.skill.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CardIdWrapper(var top_id: Int) : ProguardKeep
