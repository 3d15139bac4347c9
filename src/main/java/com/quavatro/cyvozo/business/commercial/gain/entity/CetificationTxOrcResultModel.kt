/*
 * Wraps an error code and message around one non-null detail holding the cropped card photos and
 * warnings.
 */
package com.quavatro.cyvozo.business.commercial.gain.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CetificationTxOrcResultModel(
    var code: Int,
    var error_msg: String,// 错误描述
    var data: CetificationTxOrcResultDetailModel
) : ProguardKeep
