package com.quavatro.cyvozo.discovery

/**
 * ========================================
 * [简] Generic toggle data holder.
 * [繁] 通用切換資料容器。
 */
class ToggleHolder {
    var enabled: Boolean = false
}
