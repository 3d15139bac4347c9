/*
 * Shows one card property as a title plus a wrapping grid of tappable option chips, three per row,
 * and tracks which option is selected. setProperty builds one chip per option from each option's
 * isSelected flag. A chip click rewrites those flags on the shared PropertyItem, clears the grid
 * and rebuilds it through setProperty. It then reports the property id and the new index to the
 * listener set with setOptionListener.
 */
package com.quavatro.cyvozo.user.skill.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.galleza.common.ui.util.DensityUtil
import com.google.android.flexbox.FlexboxLayout
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.user.skill.ui.SkillCardEditActivity

/**
 * 属性选择组件
 */
class CardOptionSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var property: CardInfo.PropertyItem? = null

    /**
     * Index in property.options of the selected option, null until setProperty meets a selected
     * one; if several options are flagged, the last flagged one wins.
     */
    private var selectedIndex: Int? = null
    private var optionListener: SkillCardEditActivity.OptionSelectedListener? = null

    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    init {
        initView()
        // Each chip takes a third of the screen width after 36 dp is taken off; for a 1080 px
        // screen where dp2px(36) returns 108, chips are (1080 - 108) / 3 = 324 px wide.
        itemWidth = (DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(36)) / 3
        itemHeight = DensityUtil.dp2px(28)
    }

    private fun initView() {
        inflate(context, R.layout.view_card_options, this)
    }

    fun setOptionListener(listener: SkillCardEditActivity.OptionSelectedListener) {
        optionListener = listener
    }

    fun setProperty(property: CardInfo.PropertyItem) {
        findViewById<TextView>(R.id.option_title).text = property.itemName
        this.property = property
        // Chips are appended to the grid without clearing it, so the click path empties the grid
        // before calling this again.
        property.options?.forEach { it ->
            val optionView = createOptionView(it)
            val isSelected = if (it.isSelected) {
                selectedIndex = property.options?.indexOf(it)
                true
            } else {
                false
            }

            if (isSelected) {
                optionView.setBackgroundResource(R.drawable.option_selected_bg)
                optionView.setTextColor(0xffffffff.toInt())
            } else {
                optionView.setBackgroundResource(R.drawable.option_unselected_bg)
                optionView.setTextColor(0xff999999.toInt())
            }

            optionView.setOnClickListener(OptionClickListener(it, this, property))

            val rowContainer = findViewById<FlexboxLayout>(R.id.option_items)
            rowContainer.addView(optionView)
        }
    }

    private fun createOptionView(option: CardInfo.Option): TextView {
        val textView = TextView(context)
        textView.text = option.optionName
        textView.textSize = 12f
        textView.gravity = Gravity.CENTER
        val params = FlexboxLayout.LayoutParams(itemWidth, itemHeight)
        params.setMargins(
            DensityUtil.dp2px(2),
            DensityUtil.dp2px(3),
            DensityUtil.dp2px(2),
            DensityUtil.dp2px(3)
        )
        textView.layoutParams = params

        return textView
    }


    private class OptionClickListener(
        private val option: CardInfo.Option,
        private val selector: CardOptionSelector,
        private val item: CardInfo.PropertyItem
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Tapping the chip that is already selected does nothing; indexOf finds the first
            // option equal to the tapped one.
            if (selector.selectedIndex != item.options?.indexOf(option)) {
                selector.selectedIndex = item.options?.indexOf(option)
                selector.findViewById<FlexboxLayout>(R.id.option_items).removeAllViews()
                item.options?.forEach {
                    // Selection is decided by optionId, so every option sharing the tapped
                    // option's id ends up flagged and all others are cleared.
                    it.isSelected = it.optionId == option.optionId
                }
                selector.setProperty(item)
                // Runs after the rebuild, so selectedIndex already holds the new index; itemId
                // must be non-null here, as !! throws otherwise.
                selector.optionListener?.onOptionSelected(item.itemId!!, selector.selectedIndex!!)
            }
        }
    }
}
