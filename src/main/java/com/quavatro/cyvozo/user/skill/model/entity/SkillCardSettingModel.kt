package com.quavatro.cyvozo.user.skill.model.entity

import com.quavatro.cyvozo.common.plugin.model.BaseModel
import com.quavatro.cyvozo.common.plugin.model.CardInfo

/** Answer of /api/guild/skill_card_setting: the skill cards the server offers, with their items and options. */
class SkillCardSettingModel : BaseModel() {
    var data: List<CardInfo>? = null
}
