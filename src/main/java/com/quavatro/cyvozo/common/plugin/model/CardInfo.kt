/*
 * Describes a skill card that Gson fills from server JSON, binding each property to its key
 * through SerializedName. It implements Serializable, so the whole card can be passed as one
 * serialized value, including its nested property items, options and audio. Property items group
 * selectable Option entries. The status field decides through isPlaceHolder whether the card is a
 * real entry.
 */
package com.quavatro.cyvozo.common.plugin.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import java.io.Serializable

/**
 * @param skillCoverUrl 封面
 *
 */
class CardInfo : ProguardKeep, Serializable {
    /**
     * Gson maps top_id into id. Properties without SerializedName, such as name, status, from and
     * sort, are read under their own field names.
     */
    @SerializedName("top_id")
    var id: Int? = 0
    var name: String? = null
    @SerializedName("card_bg_text_color")
    var nameColor: String? = null
    @SerializedName("card_main_color")
    var themeColor: String? = null
    @SerializedName("card_bg_url")
    var backgroundUrl: String? = null
    @SerializedName("card_around_url")
    var albumEffectUrl: String? = null
    @SerializedName("create_at")
    var createTime: Long? = null
    @SerializedName("card_desc")
    var contentHint: String? = null
    /**
     * 当前的状态，默认 -1
     */
    var status: Int = -1
    var from: String? = ""
    @SerializedName("abstract_info")
    var abstractInfo: String? = null
    @SerializedName("skill_card_unit")
    var unit: String = ""
    var sort: Int? = null

    /**
     * 上传多张示例图片
     */
    @SerializedName("upload_image")
    var uploadImage: MutableList<String>? = null

    /**
     * 价格
     */
    @SerializedName("price")
    var price: Int = 0

    /**
     * 服务次数
     */
    @SerializedName("served")
    var servedTimes: Int = 0
        /**
         * Kotlin code outside CardInfo cannot assign servedTimes. Gson writes the backing field
         * reflectively, so the value still comes from the served key.
         */
        private set

    /**
     * 语音头像的颜色
     */
    @SerializedName("audio_color")
    var audioIconColor: String? = null

    /**
     * 语音说明
     */
    @SerializedName("audio_desc")
    var audioTitle: String? = null

    /**
     * 语音背景效果
     */
    @SerializedName("audio_effect_url")
    var backgroundEffectUrl: String? = null

    /**
     * A card counts as a placeholder unless status is exactly 1 or 2. With the default -1, which
     * stays when the JSON has no status key, this returns true; status 2 returns false.
     */
    fun isPlaceHolder(): Boolean {
        return status != 1 && status != 2
    }

    /**
     * 描述
     */
    @SerializedName("description")
    var desc: String? = null

    /**
     * 最多添加技能的数量
     */
    @SerializedName("max_order_num")
    var maxOrderNum: Int = 1

    /**
     * 描述是否必填
     */
    @SerializedName("must_fill_description")
    var fillDesc: Boolean? = false

    /**
     * 语音是否必填
     */
    @SerializedName("must_upload_audio")
    var fillAudio: Boolean? = false

    /**
     * 录制音频
     */
    @SerializedName("audio_url")
    var audio: CardAudio? = null

    @SerializedName("demo_image")
    var demoImage: String? = null

    @SerializedName("skill_cover")
    var skillCoverUrl: String? = null
        /**
         * As with servedTimes, only Gson or code inside the class sets skillCoverUrl.
         */
        private set

    @SerializedName("item")
    var items: MutableList<PropertyItem>? = null

    /**
     * One configurable attribute, keyed by item_id, whose options list holds the Option choices
     * for it.
     */
    class PropertyItem : ProguardKeep, Serializable {
        @SerializedName("item_id")
        var itemId: Int? = null
        @SerializedName("name")
        var itemName: String? = null
        var options: MutableList<Option>? = null
    }

    class Option : ProguardKeep, Serializable {
        @SerializedName("option_id")
        var optionId: Int? = null
        @SerializedName("name")
        var optionName: String? = null
        @Expose(serialize = false, deserialize = false)
        var isSelected = false
    }


    /**
     * Read from the audio_url key as a nested object carrying the clip length and its url.
     */
    class CardAudio : ProguardKeep, Serializable {
        @SerializedName("audio_length")
        var length: Int? = 0
        @SerializedName("url")
        var url: String? = null
        /**
         * With serialize = false, a Gson that honours Expose reads isLocale but never writes it. A
         * default Gson ignores the annotation, as it does for isSelected.
         */
        @Expose(serialize = false)
        var isLocale = false
    }

}
