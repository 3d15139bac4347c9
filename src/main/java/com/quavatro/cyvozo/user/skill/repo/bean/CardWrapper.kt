/*
 * Wraps one string, skill_card, in a data class implementing ProguardKeep.
 */
package com.quavatro.cyvozo.user.skill.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CardWrapper(var skill_card: String) : ProguardKeep
