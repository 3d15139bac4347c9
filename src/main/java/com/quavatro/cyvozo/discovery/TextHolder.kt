package com.quavatro.cyvozo.discovery

/**
 * ========================================
 * [简] Generic text data holder.
 * [繁] 通用文字資料容器。
 */
class TextHolder {
    var text: String = ""
}
