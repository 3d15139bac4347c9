/*
 * Shows a vertical progress column whose height scales with a fraction up to 120dp, topped by a
 * blue or red SVGA wave animation. Both wave files are parsed asynchronously at construction. Each
 * completion stores its entity and starts it only if the current mode matches, while setMode
 * switches to whichever entity is already stored. In red mode setTime can show a mm:ss countdown;
 * switching to blue hides it.
 */
package com.quavatro.cyvozo.game.bubble.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.quavatro.cyvozo.R
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.layout_q_y_progress.*

class QYProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object

    // These are set by the parse callbacks and stay null until the matching file has been parsed.
    private var blueVideoItem: SVGAVideoEntity? = null
    private var redVideoItem: SVGAVideoEntity? = null

    private val progressMaxHeight: Int

    private var redMode = false

    init {
        initWaveViews(context)
        progressMaxHeight = SizeUtils.dp2px(120f)
    }

    private fun initWaveViews(context: Context) {
        inflate(context, R.layout.layout_q_y_progress, this)

        SVGAParser(context).run {
            // 蓝色的波浪效果
            this.parse("bubble/bubble_progress_blue_wave.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    blueVideoItem = videoItem

                    // redMode is read when parsing completes, so a mode chosen before the file
                    // finishes loading still gets its wave.
                    if (!redMode) {
                        wave_view.stopAnimation()
                        wave_view.setVideoItem(videoItem)
                        wave_view.startAnimation()
                    }
                }

                override fun onError() {}
            })

            // 红色的波浪效果
            this.parse("bubble/bubble_progress_red_wave.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    redVideoItem = videoItem

                    if (redMode) {
                        wave_view.stopAnimation()
                        wave_view.setVideoItem(videoItem)
                        wave_view.startAnimation()
                    }
                }

                override fun onError() {}
            })
        }
    }

    /**
     * 设置红蓝模式
     * redMode true 红色模式
     * false 蓝色模式
     */
    fun setMode(redMode: Boolean) {
        val color = if (redMode) "#F6509A" else "#2E99FB"
        progress_holder.setBackgroundColor(Color.parseColor(color))

        wave_view.stopAnimation()
        if (redMode) {
            wave_view.setVideoItem(redVideoItem)
        } else {
            wave_view.setVideoItem(blueVideoItem)
        }
        wave_view.startAnimation()

        // This is stored after the swap; the parse callbacks compare against it to decide whether
        // a newly loaded wave should replace the current one.
        this.redMode = redMode

        if (!redMode) {
            count_down_time.visibility = View.GONE
        }
    }

    // time is in seconds. The countdown appears only in red mode with a positive time and is
    // hidden otherwise.
    fun setTime(time: Long) {
        if (redMode && time > 0) {
            count_down_time.visibility = View.VISIBLE
            // 设置时间
            count_down_time.text = formatCountdown(time)
        } else {
            count_down_time.visibility = View.GONE
        }
    }

    fun setProgress(progress: Float) {
        // Values above 1 are capped; for example, 0.5 sets the holder to half of 120dp, converted
        // to pixels.
        val prg = if (progress > 1f) 1f else progress

        val pHolder = progress_holder
        val layoutParam = pHolder.layoutParams as LinearLayout.LayoutParams
        layoutParam.height = (prg * progressMaxHeight).toInt()

        pHolder.layoutParams = layoutParam
    }

    // Splits seconds into minutes and remainder, so 125 gives "02:05"; minutes are not capped at
    // 59, so 3600 gives "60:00".
    private fun formatCountdown(time: Long): String {
        val minutes = time / 60
        val seconds = time % 60

        return String.format("%02d:%02d", minutes, seconds)
    }
}
