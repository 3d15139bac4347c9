/*
 * Process-wide skin store. It holds theme colors keyed "color1"/"color2", downloaded bitmaps, and
 * fallback drawable ids, all looked up by string key. Views register as weakly held listeners
 * while collecting is on, and notifySkinChanged calls each live one so it can re-read colors and
 * images from here. clearCache drops colors and bitmaps, so readers fall back to defaults. The
 * state is plain HashMaps and lists with no locking.
 */
package com.quavatro.cyvozo.skin

import android.graphics.Bitmap
import android.graphics.Color
import java.lang.ref.WeakReference
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.GlobalContext

object SkinManager {

    private val listenerMap = hashMapOf<String, ArrayList<SkinChangeListener>>()
    /**
     * Weak references let registered views be garbage collected without unregistering.
     */
    private val skinViews = ArrayList<WeakReference<SkinChangeListener>>()
    // Views are only registered until stopCollecting() is called.
    private var collecting = true

    private val bitmaps = hashMapOf<String, Bitmap>()
    private val drawableIds = hashMapOf<String, Int>()
    private val themeConfig = hashMapOf<String, String>()

    /**
     * Builds the fallback map from skin keys, read from string resources, to bundled tab
     * drawables. If resources are null, the map stays empty.
     */
    internal fun initDrawableIds() {
        GlobalContext.getAppContext().resources?.let {
            drawableIds[it.getString(R.string.skin_key_home_tab_sel)] = R.drawable.tab_hall_sel
            drawableIds[it.getString(R.string.skin_key_home_tab_nor)] = R.drawable.tab_hall_nor
            drawableIds[it.getString(R.string.skin_key_find_tab_sel)] = R.drawable.tab_accompanies_sel
            drawableIds[it.getString(R.string.skin_key_find_tab_nor)] = R.drawable.tab_accompanies_nor
            drawableIds[it.getString(R.string.skin_key_find_tab_back)] = R.drawable.tab_hall_accompanies_rocket_sel
            drawableIds[it.getString(R.string.skin_key_msg_tab_sel)] = R.drawable.tab_msg_sel
            drawableIds[it.getString(R.string.skin_key_msg_tab_nor)] = R.drawable.tab_msg_nor
            drawableIds[it.getString(R.string.skin_key_person_tab_sel)] = R.drawable.tab_mine_sel
            drawableIds[it.getString(R.string.skin_key_person_tab_nor)] = R.drawable.tab_mine_nor
        }
    }

    /**
     * A null or empty "color1" falls back to "#FFCC00", giving 0xFFFFCC00. An unparseable value
     * such as "abc" makes parseColor throw, and the catch returns the same yellow.
     */
    val themeColorDark: Int
        get() = try {
            Color.parseColor(themeConfig["color1"].let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    it
                }
            } ?: "#FFCC00")
        } catch (e: Exception) {
            0xFFFFCC00.toInt()
        }

    /**
     * Same fallback rules as themeColorDark, using "color2" and #FFDF00.
     */
    val themeColorLight: Int
        get() = try {
            Color.parseColor(themeConfig["color2"].let {
                if (it.isNullOrEmpty()) {
                    null
                } else {
                    it
                }
            } ?: "#FFDF00")
        } catch (e: Exception) {
            0xFFFFDF00.toInt()
        }

    internal fun setThemeColors(darkColor: String, lightColor: String) {
        themeConfig["color1"] = darkColor
        themeConfig["color2"] = lightColor
    }

    /**
     * A later entry with the same key overwrites an earlier bitmap.
     */
    internal fun putBitmaps(data: List<SkinConfigBitmapModel>) {
        data.forEach {
            bitmaps[it.key] = it.bitmap
        }
    }

    fun getBitmap(key: String): Bitmap? = bitmaps[key]

    fun getDrawableId(key: String): Int? = drawableIds[key]

    /**
     * Dead references are pruned before each add, so the list does not fill with collected views.
     * Calls made after stopCollecting are ignored.
     */
    fun registerView(view: SkinChangeListener) {
        if (collecting) {
            skinViews.removeAll { it.get() == null }
            skinViews += WeakReference(view)
        }
    }

    fun stopCollecting() {
        collecting = false
        listenerMap.clear()
    }

    /**
     * Leaves drawable ids and registered views intact. Afterwards both color getters return their
     * defaults.
     */
    fun clearCache() {
        themeConfig.clear()
        bitmaps.clear()
    }

    fun notifySkinChanged() {
        skinViews.removeAll { it.get() == null }
        // Iterates over a copy, so a listener that registers a view during its callback does not
        // modify the list being walked.
        skinViews.toList().forEach {
            it.get()?.onSkinChanged()
        }
    }
}
