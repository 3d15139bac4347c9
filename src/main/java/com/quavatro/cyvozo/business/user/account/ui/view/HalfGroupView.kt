/*
 * Card with a title and two number-and-label pairs split by a middle divider, or an empty-state
 * text in their place. The layout is inflated into this RelativeLayout at construction. Every
 * setter looks up its child by id, so no view references are kept. Null text from callers is shown
 * as an empty string.
 */
package com.quavatro.cyvozo.business.user.account.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache

class HalfGroupView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_half_group_view, this)
        // Both number fields share one typeface, loaded from the app assets through TypefaceCache.
        val typeface = TypefaceCache.getInstance().loadTypeface(context.assets, "Komet_Pro_Heavy_Italic.otf")
        findViewById<TextView>(R.id.tvLeftNum).typeface = typeface
        findViewById<TextView>(R.id.tvRightNum).typeface = typeface
    }

    fun  setDataVisible(isVis: Boolean) {
        // The data views and the empty text never show together. Passing true hides the empty view
        // and shows both pairs and the divider, and false does the reverse. The title stays
        // visible either way.
        findViewById<TextView>(R.id.tvEmptyView).visibility = if (isVis) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvLeftNum).visibility = if (isVis) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvLeftName).visibility = if (isVis) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvRightNum).visibility = if (isVis) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvRightName).visibility = if (isVis) View.VISIBLE else View.GONE
        findViewById<View>(R.id.middleView).visibility = if (isVis) View.VISIBLE else View.GONE
    }

    fun  setTitle(name: String?) {
        findViewById<TextView>(R.id.tvTitle).text = name ?: ""
    }

    fun  setLeftNum(num: String?) {
        findViewById<TextView>(R.id.tvLeftNum).text = num ?: ""
    }

    fun  setLeftName(name: String?) {
        findViewById<TextView>(R.id.tvLeftName).text = name ?: ""
    }

    fun  setRightNum(num: String?) {
        findViewById<TextView>(R.id.tvRightNum).text = num ?: ""
    }

    fun  setRightName(name: String?) {
        findViewById<TextView>(R.id.tvRightName).text = name ?: ""
    }

    fun  setEmptyText(name: String?) {
        findViewById<TextView>(R.id.tvEmptyView).text = name ?: ""
    }
}
