/*
 * Holds a response's error code and message with caller app id, version, nonce, order number and
 * signature; data-class equality compares all seven fields.
 */
package com.quavatro.cyvozo.business.commercial.gain.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CetificationTxOrcDataDetailModel(
    var code: Int,      //错误码
    var error_msg: String,  // 错误描述
    var appid: String,//调用方的AppId
    var version: String,// 版本号
    var nonce: String,// 随机数
    var order_no: String,// 订单号
    var sign: String  //鉴权签名值
) : ProguardKeep {
}
