package com.quavatro.cyvozo.business.order.data.repo.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * One day of the service-time picker: its label ("今天 周一" ...) and the times that can be chosen on it ("9:30").
 */
class ServiceTimeInfo : ProguardKeep {
    var name: String? = null
    var time: List<String>? = null
}
