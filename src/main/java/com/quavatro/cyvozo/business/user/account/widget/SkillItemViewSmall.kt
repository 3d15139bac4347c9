/*
 * Shows a compact skill card with title, cover, price, served-user count and an optional voice
 * clip that can be played from the card. Playback goes through the shared VoicePlayer singleton,
 * so the card never owns the audio: it compares the player's current URI with its own clip URL to
 * decide whether it is the one playing. While the card is attached, a LiveData observer on the
 * player state switches the play button icon and the SVGA effect. Detaching removes that observer
 * and stops this card's clip if it is the current one.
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

class SkillItemViewSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Parses the bundled effect animation each time the view is attached, and results arrive
     * through svgaCallback.
     */
    private val svgaParser = SVGAParser(context)
    /**
     * The clip bound by setAudio. Its url is the key matched against the player's current URI, and
     * null means the card has no clip.
     */
    private var audio: CardInfo.CardAudio? = null

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.skill_title).text = title
    }

    fun setCover(cover: String?) {
        findViewById<AutoScaleDraweeView>(R.id.skill_cover).setImageURI(cover)
    }

    /**
     * A null clip, or one with a null or empty url, hides the whole audio widget group. The clip
     * is stored either way, so a hidden card still compares as not playing.
     */
    fun setAudio(audio: CardInfo.CardAudio?) {
        if (audio?.url.isNullOrEmpty()) {
            findViewById<Group>(R.id.skill_audio_widgets_group).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.skill_audio_widgets_group).visibility = View.VISIBLE
        }
        this@SkillItemViewSmall.audio = audio
    }

    fun setPrice(price: Int, unit: String) {
        findViewById<TextView>(R.id.skill_price).text = NumberFormatter.formatCount(price)
        findViewById<TextView>(R.id.skill_price_unit).text = "币/$unit"
    }

    /**
     * Zero or negative counts hide the label instead of showing a zero.
     */
    fun setServiceTimes(serviceUsers: Int) {
        if (serviceUsers > 0) {
            findViewById<TextView>(R.id.skill_service_times).text =
                "服务${serviceUsers}人"
            findViewById<TextView>(R.id.skill_service_times).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.skill_service_times).visibility = View.GONE
        }
    }

    /**
     * Skipped when detached, because parsing can finish after the view has left the window. If
     * this card's clip is already playing, the effect starts right away; otherwise it rests on its
     * first frame (0 percent).
     */
    private fun setVideoItem(videoItem: SVGAVideoEntity) {
        if (isAttachedToWindow) {
            findViewById<SVGAImageView>(R.id.skill_audio_play_effect).setVideoItem(videoItem)
            if (isCurrentAudioPlaying()) {
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).startAnimation()
            } else {
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stepToPercentage(0.toDouble(), false)
            }
        }
    }

    private fun isCurrentAudioPlaying(): Boolean {
        // With no player state yet, toString on the null URI gives the text "null", which matches
        // no real clip URL, so the result is false.
        val currentPlayUri = VoicePlayer.getInstance(context).stateLiveData.value?.uri.toString()
        if (TextUtils.equals(currentPlayUri, audio?.url)) {
            if (VoicePlayer.getInstance(context).isPlaying()) {
                return true
            }
        }
        return false
    }

    /**
     * Stops the shared player when this card's clip is the current one. Otherwise it starts the
     * clip, unless the user is on a mic in the club, where a toast is shown and nothing plays. A
     * missing clip length is passed as 0.
     */
    private fun togglePlayback() {
        if (isCurrentAudioPlaying()) {
            VoicePlayer.getInstance(context).stop()
        } else {
            if (ClubManagerInstance.getInstance().isOnMic) {
                ToastDispatcher.show("麦上暂不支持录音/播放语音")
                return
            }
            VoicePlayer.getInstance(context).playWithDuration(audio?.url, audio?.length ?: 0)
        }
    }

    fun stopPlayback() {
        if (isCurrentAudioPlaying()) {
            VoicePlayer.getInstance(context).stop()
        }
    }

    private val svgaCallback = object : SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            setVideoItem(videoItem)
        }

        // Parse failures are only logged, so the effect view stays empty while the play button
        // still works.
        override fun onError() {
            AppLogger.debug("SkillItemView::加载svga资源失败")
        }
    }

    /**
     * Runs on every player state emission but redraws only on a transition, because playing
     * remembers the last seen status. Example: the states "this clip playing", "this clip
     * playing", "stopped" redraw only on the first and the third. Cards without a clip ignore all
     * emissions.
     */
    private val playUriObserver = Observer<VoicePlayer.PlayerState> {
        if (audio?.url.isNullOrEmpty()) return@Observer
        if (isCurrentAudioPlaying()) {
            if (!playing) {
                findViewById<ImageView>(R.id.skill_audio_play_button).setImageResource(R.drawable.ic_skill_audio_stop)
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).startAnimation()
            }
            playing = true
        } else {
            if (playing) {
                findViewById<ImageView>(R.id.skill_audio_play_button).setImageResource(R.drawable.ic_skill_audio_start)
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stopAnimation()
                findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stepToPercentage(0.toDouble(), false)
            }
            playing = false
        }
    }

    /**
     * The last playback status seen by playUriObserver, or the one reset on detach.
     */
    private var playing: Boolean = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        svgaParser.parse("svga/skill_item_audio_effect.svga", svgaCallback)
        // observeForever is not tied to a lifecycle, so it must be paired with the removeObserver
        // in onDetachedFromWindow, or the player keeps this card referenced.
        VoicePlayer.getInstance(context).stateLiveData.observeForever(playUriObserver)
    }

    override fun onDetachedFromWindow() {
        // The observer is removed first, so states caused by the stop() below are not delivered
        // here. That is why the icon and effect are reset by hand.
        VoicePlayer.getInstance(context).stateLiveData.removeObserver(playUriObserver)
        if (isCurrentAudioPlaying()) {
            playing = false
            findViewById<ImageView>(R.id.skill_audio_play_button).setImageResource(R.drawable.ic_skill_audio_start)
            findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stopAnimation()
            findViewById<SVGAImageView>(R.id.skill_audio_play_effect).stepToPercentage(0.toDouble(), false)
            VoicePlayer.getInstance(context).stop()
        }
        super.onDetachedFromWindow()
    }

    init {
        // Inflation must run before any setter, because every setter looks up its child views by
        // id. Clicks that ClickUtils.isFastClick flags are dropped before toggling.
        inflate(context, R.layout.view_skill_item_layout_small, this)
        findViewById<View>(R.id.skill_audio_background).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            togglePlayback()
        }
    }
}
