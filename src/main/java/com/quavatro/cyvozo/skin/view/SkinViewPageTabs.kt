/*
 * Extends ViewPagerTabs so that its underline color follows SkinManager's dark theme color, set at
 * construction and again on each skin change.
 */
package com.quavatro.cyvozo.skin.view

import android.content.Context
import android.util.AttributeSet
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import com.quavatro.cyvozo.skin.SkinChangeListener
import com.quavatro.cyvozo.skin.SkinManager

/**
 * Tab 标签滚动条控件 (主题跟随)
 * 继承自 ViewPagerTabs，底部下划线颜色随皮肤变化而改变。
 */
class SkinViewPageTabs @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewPagerTabs(context, attrs, defStyleAttr), SkinChangeListener {

    init {
        SkinManager.registerView(this)
        // 初始设置深色主题色 (underlineColor 是父类中的变量)
        underlineColor = SkinManager.themeColorDark
        tabStrip.setUnderlineColor(underlineColor)
    }

    /**
     * Stores the color in the parent's underlineColor as well as on tabStrip, then invalidates so
     * the strip redraws.
     */
    override fun onSkinChanged() {
        underlineColor = SkinManager.themeColorDark
        tabStrip.setUnderlineColor(underlineColor)
        tabStrip?.invalidate()
    }
}
