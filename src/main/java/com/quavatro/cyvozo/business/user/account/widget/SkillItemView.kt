/*
 * A card view that shows a skill's title, cover, price, service count and an order button, plus an
 * optional voice clip with play/stop and an animated effect. The setters write straight into child
 * views found by id. setAudio stores the clip, and isPlayingAudio compares it against the shared
 * VoicePlayer's current uri. While the view is attached, it observes the player's state LiveData
 * and loads the SVGA effect; on detach it removes the observer and stops playback if this card's
 * clip is the one playing. The playing field lets the button and the animation change only when
 * the state actually flips.
 */
package com.quavatro.cyvozo.business.user.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SkillItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var audio: CardInfo.CardAudio? = null
    /**
     * The last playback state the observer acted on. It is compared so that the icon and animation
     * calls run only on a transition, and it is reset by hand on detach.
     */
    private var playing = false

    /**
     * On success, the parsed entity goes to setVideoItem, which ignores it if the view has already
     * detached. On error, the failure is only logged.
     */
    private val audioCallback = object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            setVideoItem(videoItem)
        }

        override fun onError() {
            AppLogger.d("SkillItemView::加载svga资源失败")
        }
    }

    // Keeps the play button and the effect animation in step with the voice player
    private val playUriObserver = Observer<VoicePlayer.PlayerState> {
        val audioUri = audio?.url
        // Cards without a clip ignore player events; their audio widgets are hidden anyway.
        if (audioUri.isNullOrEmpty()) {
            return@Observer
        }
        // The emitted state is not read; the player is queried directly through isPlayingAudio.
        if (isPlayingAudio()) {
            if (!playing) {
                findViewById<ImageView>(R.id.skill_audio_play_button).setImageResource(R.drawable.ic_skill_audio_stop)
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).startAnimation()
            }
            playing = true
        } else {
            if (playing) {
                findViewById<ImageView>(R.id.skill_audio_play_button).setImageResource(R.drawable.ic_skill_audio_start)
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stopAnimation()
                // Rewinds the effect to its first frame so that it looks idle, not frozen
                // mid-animation.
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stepToPercentage(0.0, false)
            }
            playing = false
        }
    }

    private val svgaParser = SVGAParser(context)

    init {
        inflate(context, R.layout.view_skill_item_layout, this)

        findViewById<View>(R.id.skill_audio_background).setOnClickListener {
            // Rapid repeat taps are dropped, so a double tap doesn't start and then immediately
            // stop the clip.
            if (ClickUtils.isFastDoubleClick(it)) return@setOnClickListener
            toggleAudio()
        }
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.skill_title).apply {
            text = title
        }
    }

    fun setCover(cover: String?) {
        findViewById<AutoScaleDraweeView>(R.id.skill_cover).setImageURI(cover)
    }

    fun setAudio(audio: CardInfo.CardAudio?) {
        val uri = audio?.url
        if (uri.isNullOrEmpty()) {
            // Hiding the Group hides every audio widget together.
            findViewById<Group>(R.id.skill_audio_widgets_group).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.skill_audio_widgets_group).visibility = View.VISIBLE
        }
        // Stored even when the url is null or empty, so isPlayingAudio then compares against that
        // value.
        this.audio = audio
    }

    fun setPrice(price: Int, unit: String) {
        findViewById<TextView>(R.id.skill_price).apply {
            text = NumberFormatter.formatCount(price)
        }
        findViewById<TextView>(R.id.skill_price_unit).apply {
            // For example, a unit of "小时" displays as "币/小时".
            text = "币/$unit"
        }
    }

    fun setServiceTimes(serviceTimes: Int) {
        // Zero or a negative count hides the label entirely.
        if (serviceTimes > 0) {
            findViewById<TextView>(R.id.skill_service_times).apply {
                text = "服务${serviceTimes}人"
                visibility = View.VISIBLE
            }

        } else {
            findViewById<TextView>(R.id.skill_service_times).apply {
                visibility = View.GONE
            }
        }
    }

    fun setOrderButtonEnable(enabled: Boolean) {
        if (enabled) {
            findViewById<TextView>(R.id.order_button).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.order_button).visibility = View.GONE
        }
    }

    fun setOrderButtonClickListener(l: OnClickListener) {
        findViewById<TextView>(R.id.order_button).setOnClickListener(l)
    }

    private fun setVideoItem(videoItem: SVGAVideoEntity) {
        // Parsing can finish after the view has detached; the guard stops a detached view from
        // being updated.
        if (!isAttachedToWindow) return
        findViewById<SVGAImageView>(R.id.skill_audio_play_effect).setVideoItem(videoItem)
        // The entity may arrive after playback has started, so the animation is synced to the
        // current state at that moment.
        if (isPlayingAudio()) {
            findViewById<SVGAImageView>(R.id.skill_audio_play_effect).startAnimation()
        } else {
            findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stepToPercentage(0.0, false)
        }
    }

    private fun isPlayingAudio(): Boolean {
        val state = VoicePlayer.getInstance(context).stateLiveData.getValue()
        // Kotlin's toString on a null receiver gives "null", so with no state the comparison below
        // is "null" against the clip url and fails.
        val stateUri = state?.uri.toString()
        // Both conditions must hold: the player's uri must be this card's url, and the player must
        // be playing. While another card's clip plays, this card reads as not playing.
        if (TextUtils.equals(stateUri, audio?.url) &&
            VoicePlayer.getInstance(context).isPlaying) {
            return true
        }
        return false
    }

    private fun toggleAudio() {
        if (isPlayingAudio()) {
            VoicePlayer.getInstance(context).stop()
        } else {
            // Checked only before starting playback; stopping is always allowed.
            if (ClubManagerInstance.getInstance().isOnMic) {
                ToastDispatcher.show("麦上暂不支持录音/播放语音")
                return
            }
            // If audio is null, the length falls back to 0.
            VoicePlayer.getInstance(context).playWithDuration(
                audio?.url,
                audio?.length ?: 0
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        svgaParser.parse("svga/skill_item_audio_effect.svga", audioCallback)
        // observeForever has no lifecycle owner, so the removeObserver in onDetachedFromWindow is
        // what stops the shared player from holding this view.
        VoicePlayer.getInstance(context).stateLiveData.observeForever(playUriObserver)
    }

    override fun onDetachedFromWindow() {
        // The observer is removed before stop(), so it won't see the resulting state change; that
        // is why playing and the button are reset by hand below.
        VoicePlayer.getInstance(context).stateLiveData.removeObserver(playUriObserver)
        if (isPlayingAudio()) {
            playing = false
            findViewById<ImageView>(R.id.skill_audio_play_button).setImageResource(R.drawable.ic_skill_audio_start)
            VoicePlayer.getInstance(context).stop()
        }
        super.onDetachedFromWindow()
    }
}
