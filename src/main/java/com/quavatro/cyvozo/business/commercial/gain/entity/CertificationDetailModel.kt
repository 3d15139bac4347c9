package com.quavatro.cyvozo.business.commercial.gain.entity

import com.quavatro.cyvozo.common.plugin.model.BaseModel

/** The answer of api/cert/taxes-get-detail: the certification detail in data. */
class CertificationDetailModel : BaseModel() {
    var data: CertificationDataDetailModel? = null
}
