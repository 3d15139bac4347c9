/*
 * Wraps one string, skill_cards, in a data class implementing ProguardKeep.
 */
package com.quavatro.cyvozo.user.skill.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CardListWrapper(var skill_cards: String) : ProguardKeep
