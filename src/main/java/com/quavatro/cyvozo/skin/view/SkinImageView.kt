/*
 * Shows a SkinManager bitmap named by an XML attribute. It falls back to an XML drawable when no
 * name is set or when the bitmap is missing or recycled. The constructor registers with
 * SkinManager and applies the image once, and each onSkinChanged repeats the lookup.
 */
package com.quavatro.cyvozo.skin.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.skin.SkinChangeListener
import com.quavatro.cyvozo.skin.SkinManager

/**
 * 自定义 ImageView，支持单张图片的动态皮肤切换。
 */
class SkinImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), SkinChangeListener {

    /**
     * An empty name skips the skin lookup, so only defaultDrawable is used.
     */
    private var imageName: String = ""
    private var defaultDrawable: Drawable? = null

    init {
        SkinManager.registerView(this)

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinImageView)
            imageName = typedArray.getString(1) ?: ""
            defaultDrawable = typedArray.getDrawable(0)
            typedArray.recycle()
        }

        onSkinChanged()
    }

    override fun onSkinChanged() {
        // 尝试从 SkinManager 中获取自定义皮肤图片
        if (!TextUtils.isEmpty(imageName)) {
            val bitmap = SkinManager.getBitmap(imageName)
            if (bitmap != null && !bitmap.isRecycled) {
                setImageBitmap(bitmap)
                return
            }
        }

        // 兜底方案：如果没有自定义皮肤或读取失败，使用默认 Drawable
        defaultDrawable?.let {
            setImageDrawable(it)
        }
    }
}
