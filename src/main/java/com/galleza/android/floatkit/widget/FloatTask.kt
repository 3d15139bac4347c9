package com.galleza.android.floatkit.widget

import android.os.Bundle

/**
 * A request to show a float popup: the popup's class, its tag (one popup per tag), its priority
 * (the highest is shown first) and the arguments its popup reads.
 */
class FloatTask(val popupClass: Class<out BasePopup>) {
    var priority: Int = 0
    var tag: String = ""
    var bundle: Bundle? = null
}
