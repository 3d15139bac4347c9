/*
 * Shows one discovery card for a user: label, cover, card name and price, avatar, gender and age,
 * plus an optional voice clip that can be played from the card. Binding picks one card from the
 * item and stores its audio, and the adapter then calls startAudioObserver on attach,
 * stopAudioObserver on detach and release on recycle. While attached, an observer on the shared
 * VoicePlayer state keeps isPlaying and the idle, countdown and SVGA effect views in step with
 * whether this card's clip is the one playing. The click listener reads isPlaying to choose
 * between starting and stopping playback, and the two subclasses differ only in the layout
 * inflated for them.
 */
package com.quavatro.cyvozo.discovery.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SizeUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.ssvoice.R
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder
import com.quavatro.cyvozo.base.utils.GlobalContext
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateUtils
import com.quavatro.cyvozo.discovery.DrawableFactory
import com.quavatro.cyvozo.discovery.repo.entities.AccompanyItem
import com.quavatro.cyvozo.discovery.repo.entities.AudioData
import com.quavatro.cyvozo.discovery.repo.entities.CardItem
import com.quavatro.cyvozo.discovery.repo.entities.hasPlayableAudio
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanyAudioClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackAccompanyCardClick
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference

abstract class AccompanyViewHolder : BaseRecyclerHolder<AccompanyItem> {
    class SquareItemViewHolder(itemView: View, cardIds: List<Int>?) : AccompanyViewHolder(itemView, cardIds)

    class StaggeredItemViewHolder(
        itemView: View,
        cardIds: List<Int>?
    ) : AccompanyViewHolder(itemView, cardIds)

    /**
     * Owner of the bound item, sent as obj_uid in the audio click and card click tracking events.
     */
    private var userId = 0
    /**
     * Optional whitelist of card ids; when it is null, bind shows the first card of each item.
     */
    private val cardIds: List<Int>?

    private val labelView: TextView = itemView.findViewById(R.id.item_label)
    private val coverView: AutoScaleDraweeView = itemView.findViewById(R.id.item_cover)
    private val titleView: TextView = itemView.findViewById(R.id.item_title)
    private val cardNameView: TextView = itemView.findViewById(R.id.item_skill_card_name)
    private val priceView: TextView = itemView.findViewById(R.id.item_skill_card_price)
    private val avatarView: SimpleDraweeView = itemView.findViewById(R.id.item_user_avatar)
    private val userNameView: TextView = itemView.findViewById(R.id.item_user_name)
    private val genderView: TextView = itemView.findViewById(R.id.item_user_gender)
    private val audioContainer: FrameLayout = itemView.findViewById(R.id.audio_view)
    private val audioIdleView = itemView.findViewById<View>(R.id.audio_idle)
    private val audioPositionView: TextView = itemView.findViewById(R.id.audio_position)
    protected val audioEffectView: SVGAImageView = itemView.findViewById(R.id.audio_effect)
    /**
     * Clip of the bound card, or null when the card has no playable audio; startAudioObserver
     * registers an observer only while this is set.
     */
    private var audioData: AudioData? = null
    /**
     * Written only by the state observer and true while the player reports this card's URL as
     * playing; the click listener, stopAudioObserver and the SVGA load callback all read it.
     */
    protected var isPlaying = false

    private val audioClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Taps that ClickUtils reports as a fast repeat are ignored.
            if (ClickUtils.isFastDoubleClick(v)) {
                return
            }
            audioData?.let { audio ->
                if (!isPlaying) {
                    TrackAccompanyAudioClick().apply {
                        this.obj_uid = userId.toLong()
                        Trackers.getInstance().sendTrackData(this)
                    }
                    VoicePlayer.getInstance(GlobalContext.getAppContext())
                        .playWithDuration(audio.audioUrl, audio.audioDuration)
                } else {
                    VoicePlayer.getInstance(GlobalContext.getAppContext()).stop()
                }
            }
        }
    }

    override fun bind(data: AccompanyItem?, position: Int) {
        data ?: return
        userId = data.userId
        val label = data.label
        // The label is hidden when its name is null or empty; otherwise its color string is
        // parsed, falling back to a default, into a layered background.
        if (label?.name.isNullOrEmpty()) {
            labelView.visibility = View.GONE
        } else {
            labelView.visibility = View.VISIBLE
            labelView.text = label?.name
            val color = DrawableFactory.parseColorOrDefault(label?.colorString)
            labelView.background = DrawableFactory.createLayerDrawable(color)
        }
        // Takes the first card whose id is in cardIds, or simply the first card when cardIds is
        // null; when nothing matches or the list is null, cardItem is null.
        val cardItem = data.cardItems?.let { items ->
            var filterItem: CardItem? = null
            for (card in items) {
                if (cardIds == null || cardIds.contains(card.id)) {
                    filterItem = card
                    break
                }
            }
            filterItem
        }
        val image = cardItem?.imageList?.firstOrNull()
        // With no first image the default cover resource is used; otherwise the view is sized to
        // half the album dimensions before the URL loads, so 600x800 becomes 300x400.
        if (image.isNullOrEmpty()) {
            coverView.setActualImageResource(R.drawable.discovery_item_default_cover)
        } else {
            cardItem?.apply {
                coverView.setTargetSize(albumWidth / 2, albumHeight / 2)
            }
            coverView.setImageURI(cardItem?.imageList?.get(0))
        }
        titleView.text = cardItem?.description
        cardNameView.text = cardItem?.name
        priceView.text = "${NumberFormatter.formatCount(cardItem?.price)}币/${cardItem?.unit}"
        avatarView.setImageURI(data.avatarUrl)
        userNameView.text = data.userName
        // Gender 1 selects the male style, and every other value selects the female one.
        val genderBgRes = if (data.gender == 1) R.drawable.discovery_item_gender_male_bg else R.drawable.discovery_item_gender_female_bg
        val genderIconRes = if (data.gender == 1) R.drawable.ic_small_sex_male else R.drawable.ic_small_sex_female
        genderView.setBackgroundResource(genderBgRes)
        genderView.setCompoundDrawablesWithIntrinsicBounds(genderIconRes, 0, 0, 0)
        val birthday = DateUtils.toCalendar(data.birthdayDate)
        // The age appears only when the birthday parses and the age is at least 18; otherwise the
        // badge shows just the icon with zero padding, so a 17-year-old gets no number.
        if (birthday == null || DateUtils.getAge(birthday) < 18) {
            genderView.text = ""
            genderView.compoundDrawablePadding = 0
        } else {
            genderView.compoundDrawablePadding = SizeUtils.dp2px(2.5f)
            genderView.text = DateUtils.getAge(birthday).toString()
        }
        // A new listener is made on each bind and captures the chosen card, so the profile opens
        // on that card.
        itemView.setOnClickListener(CardClickListener(cardItem, this, data))
        audioContainer.run {
            // Holders are reused, so each bind resets the audio state; if audioData were not
            // cleared, a recycled holder could play the previous card's clip.
            if (cardItem?.audio.hasPlayableAudio()) {
                audioData = cardItem?.audio
                visibility = View.VISIBLE
                audioIdleView.visibility = View.VISIBLE
                setOnClickListener(audioClickListener)
            } else {
                audioData = null
                visibility = View.GONE
                setOnClickListener(null)
            }
        }
    }

    private var audioStateObserver: Observer<VoicePlayer.PlayerState>? = null

    fun startAudioObserver() {
        if (audioData != null) {
            // Each attach builds a new observer that compares the player's URI with this card's
            // URL. Only the card whose clip is playing shows the countdown and the animation, and
            // every other attached card returns to idle.
            audioStateObserver = Observer { playerState ->
                playerState.run {
                    if (isPlaying && uri.toString() == audioData?.audioUrl) {
                        //当前View正在播放
                        audioIdleView.visibility = View.GONE
                        audioPositionView.visibility = View.VISIBLE
                        // The remaining time is duration minus position, divided by 1000, followed
                        // by an s suffix.
                        audioPositionView.text = "${(duration - position) / 1000}s"
                        // This guard keeps each state update from calling startAnimation again
                        // while the animation is already running.
                        if (!audioEffectView.isAnimating) {
                            audioEffectView.startAnimation()
                        }
                        this@AccompanyViewHolder.isPlaying = true
                    } else {
                        //停止播放
                        audioIdleView.visibility = View.VISIBLE
                        audioPositionView.visibility = View.GONE
                        audioEffectView.stopAnimation()
                        this@AccompanyViewHolder.isPlaying = false
                    }
                }
            }
            // The effect is parsed from assets on each attach. The callback holds the holder
            // weakly and starts the animation if playback began before parsing finished.
            val parser = SVGAParser(itemView.context)
            parser.parse(
                "svga/accompany_audio_effect.svga",
                AudioEffectLoadCallback(WeakReference(this))
            )
            audioStateObserver?.run {
                val player = VoicePlayer.getInstance(GlobalContext.getAppContext())
                // observeForever is not tied to any lifecycle, so the observer stays registered
                // until stopAudioObserver removes it.
                player.stateLiveData.observeForever(this)
            }
        } else {
            // With no audio, any observer left from an earlier attach is unregistered instead.
            audioStateObserver?.run {
                val player = VoicePlayer.getInstance(GlobalContext.getAppContext())
                player.stateLiveData.removeObserver(this)
            }
        }
    }

    fun stopAudioObserver() {
        // Detaching a card that is playing stops the shared player, so scrolling the card away
        // ends its clip.
        if (isPlaying) {
            VoicePlayer.getInstance(GlobalContext.getAppContext()).stop()
        }
        audioStateObserver?.run {
            val player = VoicePlayer.getInstance(GlobalContext.getAppContext())
            player.stateLiveData.removeObserver(this)
        }
    }

    fun release() {
        // Called on recycle to drop the loaded SVGA animation; the next attach parses it again.
        audioEffectView.clear()
    }

    /**
     * Sends a card click event and opens the user's profile with source "find" and the chosen card
     * id, or -1 when no card was chosen.
     */
    private class CardClickListener(
        val cardItem: CardItem?,
        val holder: AccompanyViewHolder,
        val accompanyItem: AccompanyItem
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            TrackAccompanyCardClick().apply {
                this.card_name = cardItem?.name
                this.obj_uid = accompanyItem.userId.toLong()
                Trackers.getInstance().sendTrackData(this)
            }
            DMGT.gotoUserProfileWithType(
                v.context,
                accompanyItem.userId,
                false,
                "find",
                cardItem?.id ?: -1
            )
        }
    }

    class AudioEffectLoadCallback(private val reference: WeakReference<AccompanyViewHolder>) :
        SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            // Does nothing if the holder has already been collected.
            reference.get()?.run {
                audioEffectView.setVideoItem(videoItem)
                if (isPlaying) {
                    audioEffectView.startAnimation()
                }
            }
        }

        override fun onError() {
            AppLogger.d("发现页，解析语音播放动画svga失败")
        }
    }

    constructor(itemView: View, cardIds: List<Int>?) : super(itemView) {
        // cardIds has no initializer, so this constructor is the only place it is set, and both
        // subclasses pass through it.
        this.cardIds = cardIds
    }

    companion object {
        fun createHolder(cardIds: List<Int>?, inflater: LayoutInflater, group: ViewGroup?, type: Int): AccompanyViewHolder {
            val itemType = type
            // Type 1 inflates the square layout; any other type value inflates the staggered
            // layout.
            return if (itemType == 1) {
                SquareItemViewHolder(inflater.inflate(R.layout.acompany_staggered_item_square, group, false), cardIds)
            } else {
                StaggeredItemViewHolder(inflater.inflate(R.layout.acompany_staggered_item, group, false), cardIds)
            }
        }
    }
}
