/*
 * Gson-mapped response holding a list of decoration entries plus a description. SerializedName
 * maps JSON keys such as decorate_info onto differently named properties.
 */
package com.quavatro.cyvozo.business.user.account.entity

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.common.plugin.model.BaseModel

class DecorateConfigModel : BaseModel() {
    var data: DataWrapper? = null

    class DataWrapper {
        @SerializedName("decorate_info")
        var decorateInfoList: List<DecorateInfo>? = null
        @SerializedName("desc")
        var decorateConvertDesc: String = ""
    }

    class DecorateInfo {
        var duration = 0
        var id = 0
        @SerializedName("exc_num")
        var excNum = 0
        @SerializedName("decorate_name")
        var decorateName: String? = null
        @SerializedName("exc_gift_name")
        var excGiftName: String = ""
        var url: String? = null
        @SerializedName("is_can_exchange")
        var canExchange: Boolean? = null
    }
}
