/*
 * A text view that always reports itself as focused, so a marquee ellipsize keeps scrolling even
 * though the view never actually takes focus.
 */
package com.quavatro.cyvozo.business.main.home.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueTextView: AppCompatTextView{

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    //设置viewgroup中加载的textview控件的isFocused()返回真值，实际上此textview并未获取焦点
    override fun isFocused(): Boolean {
        return true
    }
}
