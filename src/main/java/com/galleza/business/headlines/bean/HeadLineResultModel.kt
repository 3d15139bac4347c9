package com.galleza.business.headlines.bean

/**
 * The headline publish config as the server sends it: the user's diamonds, the suggested texts,
 * and per headline type (1 normal, 2 premium) its price, the magic wands it gives and the lucky
 * value it adds.
 */
class HeadLineResultModel {

    class HeadLineModel {
        var gold: Int = 0
        var default_content: List<String>? = null
        var config: List<ConfigItem>? = null
    }

    class ConfigItem {
        var type: Int = 0
        var price: Int = 0
        var hammer: Int = 0
        var luck_value: Int = 0
    }
}
