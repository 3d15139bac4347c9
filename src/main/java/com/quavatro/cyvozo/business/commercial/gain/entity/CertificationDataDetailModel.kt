package com.quavatro.cyvozo.business.commercial.gain.entity

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * The user's ID card certification (api/cert/taxes-get-detail): status 0 not submitted, 1 passed,
 * 2 rejected (with the reason), 3 under review; the stored card images and the example picture.
 */
class CertificationDataDetailModel : ProguardKeep {
    var status: Int = 0
    var reason: String = ""
    var example_card_img: String = ""
    var card_img_url_f: String = ""
    var card_img_url_b: String = ""
}
