package com.cyvozo.gift.giftwall.slider.intimate.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Description：navi 配置亲密度资源回包实体类
 */
data class IntimateResResultModel(
        val version: String,
        val info: List<IntimateResInfoModel>
): ProguardKeep
