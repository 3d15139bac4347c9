/*
 * Inflates a tab layout with an icon, a label and a BadgeView, and picks the icon by selection
 * state from two skin names. selectTab stores the state and loads the icon, preferring a
 * SkinManager bitmap over a drawable resource id. onSkinChanged reruns selectTab with the stored
 * state. The badge methods show, hide and set text on the BadgeView.
 */
package com.quavatro.cyvozo.skin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.view.BadgeView
import com.quavatro.cyvozo.skin.SkinChangeListener
import com.quavatro.cyvozo.skin.SkinManager

/**
 * Tab 按钮控件，支持红点或文本角标显示，以及按选中状态切换皮肤图片。
 */
class SkinTabButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinChangeListener {

    private var selectedSkin: String = ""
    private var normalSkin: String = ""
    private var selected: Boolean = false

    init {
        SkinManager.registerView(this)
        // Must run before every findViewById below, because those calls look up children of this
        // inflated layout.
        View.inflate(context, R.layout.item_tab_layout, this)

        var tabText = ""
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinTabButton)
            selectedSkin = typedArray.getString(0) ?: ""
            normalSkin = typedArray.getString(3) ?: ""
            selected = typedArray.getBoolean(1, false)
            tabText = typedArray.getString(2) ?: ""
            typedArray.recycle()
        }

        // 初始化 Tab 文字
        setTabText(tabText, 0)

        // 初始化 BadgeView
        val badgeView = findViewById<BadgeView>(R.id.bar_badge)
        badgeView?.hide()

        onSkinChanged()
    }

    //红点显示时将其隐藏
    fun refreshBadge() {
        val badgeView = findViewById<BadgeView>(R.id.bar_badge)
        if (badgeView != null && badgeView.isShown) {
            badgeView.hide()
        }
    }

    //红点显示
    fun setBadgeText(content: String?) {
        // isShown is also false while this button or one of its ancestors is hidden, so show may
        // be called again in that case.
        if(!isBadgeShown()){
            val badgeView = findViewById<BadgeView>(R.id.bar_badge)
            badgeView?.show()
        }
        val badgeView = findViewById<BadgeView>(R.id.bar_badge)
        badgeView?.setText(content)
    }

    //Badge是否已显示
    private fun isBadgeShown(): Boolean {
        val badgeView = findViewById<BadgeView>(R.id.bar_badge)
        return badgeView?.isShown ?: false
    }

    fun setTabText(tabText: String? = null, stringRes: Int = 0) {
        val tabTextView = findViewById<TextView>(R.id.tv_tab)
        // The resource id is used only when tabText is null. The constructor passes a non-null
        // string, so it never reaches getString. An id of 0 or a missing id throws, and the catch
        // clears the label.
        val text = tabText ?: try {
            context.resources.getString(stringRes)
        } catch (e: Exception) {
            null
        }
        tabTextView?.text = text
    }

    /**
     * 切换选中状态
     */
    fun selectTab(selected: Boolean, skin: String? = null) {
        // If either skin name is empty, the call returns before storing the state, so the icon,
        // the label's selected state and isTabSelected all stay unchanged.
        if (selectedSkin.isEmpty() || normalSkin.isEmpty()) return

        // A non-empty skin replaces the stored name for that state, so later calls and skin
        // changes keep using it.
        if (!skin.isNullOrEmpty()) {
            if (selected) {
                selectedSkin = skin
            } else {
                normalSkin = skin
            }
        }

        this.selected = selected

        val tabBtn = findViewById<ImageView>(R.id.tab_btn)
        if (tabBtn != null) {
            val currentSkin = if (selected) selectedSkin else normalSkin
            val bitmap = SkinManager.getBitmap(currentSkin)
            val drawableId = SkinManager.getDrawableId(if (!selected) normalSkin else selectedSkin)

            // If neither the bitmap nor the resource id resolves, the icon is left as it was.
            if (bitmap != null) {
                tabBtn.setImageBitmap(bitmap)
            } else if (drawableId != null && drawableId != 0) {
                tabBtn.setImageResource(drawableId)
            }
        }

        val tvTab = findViewById<TextView>(R.id.tv_tab)
        tvTab?.isSelected = selected

        this.setSelected(selected)
    }

    fun isTabSelected(): Boolean {
        return this.selected
    }

    override fun onSkinChanged() {
        selectTab(this.selected, null)
    }
}
