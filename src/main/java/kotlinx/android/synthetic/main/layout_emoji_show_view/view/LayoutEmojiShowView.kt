package kotlinx.android.synthetic.main.layout_emoji_show_view.view

// Stand-in for the Kotlin Android Extensions properties of layout layout_emoji_show_view, used by EmojiShowView.kt.

import android.view.View
import com.opensource.svgaplayer.SVGAImageView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView

val View.emoji_svga: SVGAImageView get() = findViewById(R.id.emoji_svga)
val View.emoji_result: AutoScaleDraweeView get() = findViewById(R.id.emoji_result)
