/*
 * Pairs the cropped front and back ID card photos with each side's warning code and quality
 * warning text, all as mutable non-null strings.
 */
package com.quavatro.cyvozo.business.commercial.gain.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CetificationTxOrcResultDetailModel(
    var frontCrop: String,      //身份证人像面裁剪照
    var backCrop: String,  //身份证国徽面裁剪照
    var frontWarnCode: String, // 人像面照片告警码
    var backWarnCode: String,// 国徽面照片告警码
    var frontMultiWarning: String, //人像面照片质量告警信息
    var backMultiWarning: String  //国徽面照片质量告警信息
) : ProguardKeep {

}
