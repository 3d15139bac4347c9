/*
 * Holds two optional CardInfo.PropertyItem values, but only the first is exposed, through a
 * read-only getter.
 */
package com.quavatro.cyvozo.user.skill.model.entity

import com.quavatro.cyvozo.common.plugin.model.CardInfo

class SkillPropertyPair(private var _first: CardInfo.PropertyItem?,
                        private var _second: CardInfo.PropertyItem?) {
    val first: CardInfo.PropertyItem?
        get() = _first

}
