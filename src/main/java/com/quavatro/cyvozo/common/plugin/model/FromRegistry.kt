/*
 * Keeps one FromEntity per source key in a map that is filled once, when the object initializes,
 * and returns entries by key with the "unknown" entry as fallback. Each entry holds four strings
 * (source, umeng, server, tracker) set through the register builder. A Kotlin object runs its
 * initializers in textual order, so the map exists before the init block fills it. The lazy
 * properties read that map only on first access, which comes after initialization.
 */
package com.quavatro.cyvozo.common.plugin.model

/**
 * Registry of all FromEntity sources in the application.
 */
object FromRegistry {

    // Registry container
    private val entries = mutableMapOf<String, FromEntity>()

    /**
     * Register a FromEntity with the specified source, umeng, server and tracker.
     */
    private fun register(init: FromEntity.() -> Unit) {
        // Creates a fresh FromEntity and runs the caller's lambda with it as receiver, so each
        // register call yields a separate instance.
        val entity = FromEntity().apply(init)
        // The source value becomes the map key. A lambda that leaves source null throws a
        // NullPointerException here, and registering the same source twice keeps only the later
        // entity.
        entries[entity.source!!] = entity
    }

    /**
     * Find a FromEntity by source key, falling back to the "unknown" entry.
     */
    fun findByKey(key: String): FromEntity {
        // Any key that was never registered, including an empty string, gets the "unknown" entry.
        // For example, findByKey("feed_flow") returns the entity with tracker "5", while
        // findByKey("nope") returns the one with tracker "0". The !! holds only because the init
        // block registers "unknown" first.
        return entries[key] ?: entries["unknown"]!!
    }

    /**
     * Find a FromEntity by value; the value is looked up as a source key.
     */
    fun findByValue(value: String): FromEntity {
        // Gives the same result as findByKey for every input, because the value is used as the
        // source key and is not matched against umeng, server or tracker.
        return findByKey(value)
    }

    // Lazily resolved entries

    val share: FromEntity by lazy { findByKey("share") }
    /**
     * Each lazy property looks up its key once, on first read, and keeps that instance; default
     * lazy synchronizes that first read. A key with no registration would bind the property to the
     * "unknown" entry without any error.
     */
    val shareMy: FromEntity by lazy { findByKey("share_my") }
    val slip: FromEntity by lazy { findByKey("slip") }
    val mengxin: FromEntity by lazy { findByKey("mengxin") }
    val mengxinRec: FromEntity by lazy { findByKey("mengxin_rec") }
    private val launcherBanner: FromEntity by lazy { findByKey("launcherBanner") }
    val homeBulletin: FromEntity by lazy { findByKey("home_bulletin") }
    val homeAirborneBulletin: FromEntity by lazy { findByKey("home_airborne_bulletin") }
    val secondBulletinList: FromEntity by lazy { findByKey("second_bulletin_list") }
    private val acCenter: FromEntity by lazy { findByKey("ac_center") }
    private val myGuild: FromEntity by lazy { findByKey("my_guild") }
    val unionRoom: FromEntity by lazy { findByKey("union_room") }
    val unionPlay: FromEntity by lazy { findByKey("union_play") }
    val discover: FromEntity by lazy { findByKey("discover") }
    val qrCode: FromEntity by lazy { findByKey("qrCode") }
    private val roomBanner: FromEntity by lazy { findByKey("room_banner") }

    /**
     * This is the same instance that the fallback path of findByKey returns.
     */
    val unknown: FromEntity by lazy { findByKey("unknown") }
    val leftTop: FromEntity by lazy { findByKey("left_top") }
    val searchRoom: FromEntity by lazy { findByKey("searchRoom") }
    val near: FromEntity by lazy { findByKey("near") }
    val recommend: FromEntity by lazy { findByKey("recommend") }
    val feedFlow: FromEntity by lazy { findByKey("feed_flow") }
    val my: FromEntity by lazy { findByKey("my") }
    val personInfo: FromEntity by lazy { findByKey("personinfo") }
    val roomMoreMyRoom: FromEntity by lazy { findByKey("room_more_my_room") }
    val firstLogin: FromEntity by lazy { findByKey("first_login") }
    val floatingView: FromEntity by lazy { findByKey("floatingview") }
    val favorite: FromEntity by lazy { findByKey("favorite") }
    val push: FromEntity by lazy { findByKey("push") }
    val homeRecommendMore: FromEntity by lazy { findByKey("homeRecommendMore") }
    val follow: FromEntity by lazy { findByKey("follow") }
    val friend: FromEntity by lazy { findByKey("friend") }
    val qq: FromEntity by lazy { findByKey("qq") }
    val wechat: FromEntity by lazy { findByKey("wechat") }
    val qzone: FromEntity by lazy { findByKey("qzone") }
    val moments: FromEntity by lazy { findByKey("moments") }
    val banner: FromEntity by lazy { findByKey("banner") }
    val web: FromEntity by lazy { findByKey("web") }
    val privateMsg: FromEntity by lazy { findByKey("privatemsg") }
    private val myFans: FromEntity by lazy { findByKey("my_fans") }
    val sendGift: FromEntity by lazy { findByKey("sendgift") }
    val bubble: FromEntity by lazy { findByKey("bubble") }
    val mine: FromEntity by lazy { findByKey("mine") }

    /**
     * No other member writes to the map, because register is private, so its contents are fixed
     * once this block ends.
     */
    init {
        // Registered first so that the fallback lookup in findByKey has an entry to return.
        register { source = "unknown"; umeng = "unknown"; server = "unknown"; tracker = "0" }
        register { source = "left_top"; umeng = "left_top"; server = "left_top"; tracker = "1" }
        register { source = "searchRoom"; umeng = "searchRoom"; server = "searchRoom"; tracker = "2" }
        register { source = "near"; umeng = "near"; server = "near"; tracker = "3" }
        register { source = "recommend"; umeng = "recommend"; server = "recommend"; tracker = "4" }
        register { source = "feed_flow"; umeng = "feed_flow"; server = "feed_flow"; tracker = "5" }
        register { source = "my"; umeng = "my"; server = "my"; tracker = "6" }
        register { source = "personinfo"; umeng = "personinfo"; server = "personinfo"; tracker = "7" }
        register { source = "room_more_my_room"; umeng = "room_more_my_room"; server = "room_more_my_room"; tracker = "8" }
        register { source = "first_login"; umeng = "first_login"; server = "first_login"; tracker = "9" }
        // Here umeng differs from source ("floating_view" versus "floatingview"), so code that
        // needs the umeng string must read that field and not reuse the key.
        register { source = "floatingview"; umeng = "floating_view"; server = "floatingview"; tracker = "10" }
        register { source = "favorite"; umeng = "favorite"; server = "favorite"; tracker = "11" }
        // Here server is the string "12", equal to the tracker instead of the source key.
        // homeRecommendMore does the same with "13".
        register { source = "push"; umeng = "push"; server = "12"; tracker = "12" }
        register { source = "homeRecommendMore"; umeng = "homeRecommendMore"; server = "13"; tracker = "13" }
        register { source = "follow"; umeng = "follow"; server = "follow"; tracker = "14" }
        register { source = "friend"; umeng = "friend"; server = "friend"; tracker = "15" }
        register { source = "qq"; umeng = "qq"; server = "qq"; tracker = "16" }
        register { source = "wechat"; umeng = "wechat"; server = "wechat"; tracker = "17" }
        register { source = "qzone"; umeng = "qzone"; server = "qzone"; tracker = "18" }
        register { source = "moments"; umeng = "moments"; server = "moments"; tracker = "19" }
        register { source = "banner"; umeng = "banner"; server = "banner"; tracker = "20" }
        register { source = "web"; umeng = "web"; server = "web"; tracker = "21" }
        register { source = "privatemsg"; umeng = "privatemsg"; server = "privatemsg"; tracker = "22" }
        register { source = "my_fans"; umeng = "my_fans"; server = "my_fans"; tracker = "23" }
        register { source = "sendgift"; umeng = "sendgift"; server = "sendgift"; tracker = "24" }
        register { source = "bubble"; umeng = "bubble"; server = "bubble"; tracker = "25" }
        // The tracker values for mine, share and share_my are words, so tracker strings cannot be
        // assumed to parse as integers.
        register { source = "mine"; umeng = "mine"; server = "mine"; tracker = "mine" }
        register { source = "share"; umeng = "share"; server = "share"; tracker = "share" }

        // A distinct entry under its own key, but its umeng, server and tracker all equal those of
        // share, so those three fields alone cannot tell the two apart.
        register { source = "share_my"; umeng = "share"; server = "share"; tracker = "share" }
        register { source = "slip"; umeng = "slip"; server = "slip"; tracker = "26" }
        register { source = "mengxin"; umeng = "mengxin"; server = "mengxin"; tracker = "27" }
        register { source = "mengxin_rec"; umeng = "mengxin_rec"; server = "mengxin_rec"; tracker = "28" }
        register { source = "launcherBanner"; umeng = "launcherBanner"; server = "launcherBanner"; tracker = "29" }
        register { source = "home_bulletin"; umeng = "home_bulletin"; server = "home_bulletin"; tracker = "30" }
        register { source = "home_airborne_bulletin"; umeng = "home_airborne_bulletin"; server = "home_airborne_bulletin"; tracker = "31" }
        register { source = "second_bulletin_list"; umeng = "second_bulletin_list"; server = "second_bulletin_list"; tracker = "32" }
        register { source = "ac_center"; umeng = "ac_center"; server = "ac_center"; tracker = "37" }
        register { source = "my_guild"; umeng = "my_guild"; server = "my_guild"; tracker = "38" }
        register { source = "union_room"; umeng = "union_room"; server = "union_room"; tracker = "39" }
        register { source = "union_play"; umeng = "union_play"; server = "union_play"; tracker = "40" }
        register { source = "discover"; umeng = "discover"; server = "discover"; tracker = "41" }
        register { source = "qrCode"; umeng = "qrCode"; server = "qrCode"; tracker = "42" }
        // Every key registered here must match the string passed by the corresponding lazy
        // property above, or that property resolves to "unknown".
        register { source = "room_banner"; umeng = "room_banner"; server = "room_banner"; tracker = "43" }
    }
}
