/*
 * Renders one skill card as a ConstraintLayout in one of three modes: add, list item or edit.
 * bindCard must run applyMode before bindInfo, because every bind helper branches on the stored
 * mode. Host callbacks arrive through EditActionListener, ContentChangedListener and the drag and
 * edit click listeners; set these before bindCard, since bindActions reads them only when bindCard
 * runs. Audio goes through the shared VoicePlayer singleton, and playUriObserver watches its state
 * LiveData. That observer drives the countdown text on the audio button and starts or stops two
 * SVGA effects; it is registered on attach and in playAudio, and removed on detach or once
 * playback stops after effects were shown.
 */
package com.quavatro.cyvozo.user.skill.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.galleza.common.ui.util.DensityUtil
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillAlbumClick
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillAudioClick
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.widget.ImagePreviewDialog
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

/**
 * The layout is inflated in init, so every findViewById below can resolve its child as soon as the
 * constructor returns.
 */
class SkillCardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        View.inflate(context, R.layout.view_skill_card_item, this)
    }

    interface EditActionListener {
        fun onCancel()
        fun onSubmit()
        fun onCoverEdit()
        fun onAudioPlay()
        fun onCollapseToggle(expanded: Boolean)
    }

    interface ContentChangedListener {
        fun onTextChanged(text: CharSequence?)
    }

    private var cardInfo: CardInfo? = null
    private var editActionListener: EditActionListener? = null
    private var dragListener: View.OnClickListener? = null
    private var editListener: View.OnClickListener? = null
    private var contentChangedListener: ContentChangedListener? = null
    /**
     * Set by playUriObserver once the effects have started for the current playback; playAudio
     * clears it so the next playing state starts them again.
     */
    private var effectsShown = false
    /**
     * One of the MODE_ constants, written only by applyMode; it defaults to list item until
     * bindCard runs.
     */
    private var mode = MODE_LIST_ITEM
    /**
     * Toggled by CollapseClickListener and reset to true by collapse().
     */
    private var expanded = true
    /**
     * Gate read by SubmitClickListener; setSubmitEnable also swaps the submit background to match.
     */
    private var enabled = true

    /**
     * Order matters: applyMode stores the mode that the bindInfo helpers branch on, and
     * bindActions runs last, so its AudioClickListener replaces the one setAudio may have put on
     * the audio button. The tag holds the audio url, or null when the card has none.
     */
    fun bindCard(info: CardInfo?, mode: Int, style: Int? = 1) {
        applyMode(mode, style)
        bindInfo(info)
        bindActions()
        tag = info?.audio?.url
    }

    fun setContentChangedListener(listener: ContentChangedListener) {
        this.contentChangedListener = listener
    }

    /**
     * Only the flag and the background change; the button still receives clicks, and
     * SubmitClickListener returns early while the flag is false.
     */
    fun setSubmitEnable(enable: Boolean) {
        this.enabled = enable
        if (enable) {
            findViewById<TextView>(R.id.edit_action_submit).setBackgroundResource(R.drawable.card_item_edit_action_background)
        } else {
            findViewById<TextView>(R.id.edit_action_submit).setBackgroundResource(R.drawable.card_item_edit_action_disable_background)
        }
    }

    /**
     * Leading and trailing whitespace is dropped, so a field holding only spaces reads as empty.
     */
    fun getContentText(): String {
        return findViewById<EditText>(R.id.content).text.toString().trim()
    }

    /**
     * Each call writes the visibility of the edit group, the counter and the status view in both
     * branches, so rebinding a recycled view in a different mode leaves no stale state.
     */
    private fun applyMode(mode: Int, style: Int?) {
        if (mode == MODE_EDIT) {
            findViewById<Group>(R.id.edit_action_group).visibility = VISIBLE
            findViewById<EditText>(R.id.content).isEnabled = true
            findViewById<TextView>(R.id.content_length).visibility = VISIBLE
            // The last filter caps input at CONTENT_MAX_LENGTH characters, which keeps the counter
            // at or below 25/25.
            findViewById<EditText>(R.id.content).filters =
                arrayOf(DelimiterFilter.createNewlineFilter(), InputFilter.LengthFilter(CONTENT_MAX_LENGTH))
            bind(findViewById(R.id.content)) {
                it?.run {
                    val content = this.toString()
                    // The counter shows length over maximum, for example "hello" gives "5/25"; the
                    // untrimmed text is also passed to contentChangedListener.
                    findViewById<TextView>(R.id.content_length).text = content.length.toString() + "/" + CONTENT_MAX_LENGTH
                    contentChangedListener?.onTextChanged(content)
                }
            }
        } else {
            findViewById<Group>(R.id.edit_action_group).visibility = GONE
            findViewById<EditText>(R.id.content).isEnabled = false
            findViewById<TextView>(R.id.content_length).visibility = GONE
        }
        // The status label is shown only in add mode; bindStatus fills its text.
        if (mode == MODE_ADD) {
            findViewById<TextView>(R.id.status_view).visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.status_view).visibility = GONE
        }
        this.mode = mode
        /* 只管隐藏，不管后面显示，需要显示的任务逻辑后面会加上 */
        findViewById<TextView>(R.id.skill_price).visibility = GONE
        // Price is hidden first and shown again only for list items; bindInfo sets its text later.
        if (this.mode == MODE_LIST_ITEM) {
            // style 1 gives no end padding, and any other value, null included, gives 9dp.
            setPadding(0, 0, DensityUtil.dp2px(if (style == 1) 0 else 9), 0)
            findViewById<TextView>(R.id.skill_price).visibility = VISIBLE
            // The click reads cardInfo when it fires, not when it is bound, so it previews the
            // images of whichever card is bound at that moment.
            findViewById<AutoScaleDraweeView>(R.id.cover).setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                ImagePreviewDialog.showPreview(context, cardInfo?.uploadImage)
                // 埋点
                val articleItem = TrackSkillAlbumClick()
                articleItem.card_name = cardInfo?.name
                articleItem.from = cardInfo?.from
                Trackers.getInstance().sendTrackData(articleItem)
            }
        }
    }

    fun setEditActionListener(editActionListener: EditActionListener) {
        this.editActionListener = editActionListener
    }

    fun setButtonListeners(dragListener: OnClickListener?, editListener: OnClickListener?) {
        this.dragListener = dragListener
        this.editListener = editListener
    }

    /**
     * A null info is still stored, but then no child view is updated, so the previous card's
     * content stays on screen.
     */
    private fun bindInfo(info: CardInfo?) {
        cardInfo = info
        if (info != null) {
            setCover(info.uploadImage)
            setAudio(info.audio)
            bindName(info.name, info.nameColor)
            setContent(info)
            bindOptions(info)
            bindStatus()
            // An add-mode card that is neither under review (1) nor lit (2) hides the background
            // but keeps its space (INVISIBLE) and shows the content hint.
            if (mode == MODE_ADD && info.status != 1 && info.status != 2) {
                findViewById<SimpleDraweeView>(R.id.item_background).visibility = INVISIBLE
                findViewById<EditText>(R.id.content).hint = info.contentHint
            } else {
                findViewById<SimpleDraweeView>(R.id.item_background).visibility = VISIBLE
                findViewById<SimpleDraweeView>(R.id.item_background).setImageURI(info.backgroundUrl)
            }
            // 技能展示的金额显示
            if (mode == MODE_LIST_ITEM) {
                findViewById<TextView>(R.id.skill_price).visibility = VISIBLE
                // The text is the formatted price, the coin label, a slash and the unit.
                findViewById<TextView>(R.id.skill_price).text = NumberFormatter.formatCount(
                    info.price,
                    false
                ) + "币/" + info.unit
            }
        }
    }

    /**
     * Add and edit modes set the hint as well as the text; list items show only the description.
     */
    private fun setContent(info: CardInfo) {
        when (mode) {
            MODE_ADD -> {
                findViewById<EditText>(R.id.content).setText(info.desc)
                findViewById<EditText>(R.id.content).hint = info.contentHint
            }
            MODE_EDIT -> {
                findViewById<EditText>(R.id.content).setText(info.desc)
                findViewById<EditText>(R.id.content).hint = info.contentHint
            }
            MODE_LIST_ITEM -> {
                findViewById<EditText>(R.id.content).setText(info.desc)
            }
        }
    }

    /**
     * The edit actions are wired only when an EditActionListener was set before bindCard; the drag
     * and edit menus are wired every time and check their listeners when fired.
     */
    private fun bindActions() {
        editActionListener?.let { it ->
            findViewById<TextView>(R.id.edit_action_cancel).setOnClickListener(CancelClickListener(it))
            findViewById<TextView>(R.id.edit_action_submit).setOnClickListener(SubmitClickListener(it, this))
            findViewById<ImageView>(R.id.cover_edit_button).setOnClickListener(CoverEditClickListener(it))
            findViewById<ImageView>(R.id.item_collapse_button).setOnClickListener(CollapseClickListener(it, this))
            // Tapping the options text reuses the collapse button's click, so both paths toggle
            // the same expanded state.
            findViewById<TextView>(R.id.card_options).setOnClickListener {
                if (ClickUtils.isFastClick(it)) return@setOnClickListener
                findViewById<ImageView>(R.id.item_collapse_button).performClick()
            }
            findViewById<TextView>(R.id.audio_state_button).setOnClickListener(AudioClickListener(it))
        }
        // The drag callback fires on touch down, not on a click; returning false leaves the event
        // unconsumed for other handlers.
        findViewById<ImageView>(R.id.menu_drag).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dragListener?.onClick(view)
            }
            false
        }
        findViewById<ImageView>(R.id.menu_edit).setOnClickListener {
            if (ClickUtils.isFastClick(it)) return@setOnClickListener
            editListener?.onClick(it)
        }
    }

    /**
     * Only the first image is shown. An empty or null list changes the cover only in add mode
     * (placeholder) and edit mode (empty image); a list item keeps what it already shows.
     */
    fun setCover(coverImages: List<String>?) {
        findViewById<ImageView>(R.id.cover_overlay).visibility = GONE
        if (coverImages == null || coverImages.isEmpty()) {
            if (mode == MODE_ADD) {
                findViewById<View>(R.id.cover_border).setBackgroundResource(R.drawable.card_cover_border)
                findViewById<View>(R.id.cover_border).alpha = 1F
                findViewById<AutoScaleDraweeView>(R.id.cover).setActualImageResource(R.drawable.list_item_card_album_place_holder)
            }
        } else {
            findViewById<AutoScaleDraweeView>(R.id.cover).setImageURI(coverImages[0])
            // The border colour comes from the bound card, so a non-empty list needs cardInfo to
            // be set first.
            findViewById<View>(R.id.cover_border).background = buildCoverBorder(cardInfo!!.audioIconColor)
            findViewById<View>(R.id.cover_border).alpha = 0.4f
        }
        // Edit mode runs after the branch above and overrides it: with no images it shows the add
        // icon, and with images it shows the overlay and edit icon.
        if (mode == MODE_EDIT) {
            if (coverImages == null || coverImages.isEmpty()) {
                findViewById<AutoScaleDraweeView>(R.id.cover).setActualImageResource(R.drawable.card_cover_empty)
                findViewById<ImageView>(R.id.cover_edit_button).setImageResource(R.drawable.ic_cover_add)
            } else {
                findViewById<ImageView>(R.id.cover_overlay).visibility = VISIBLE
                findViewById<ImageView>(R.id.cover_edit_button).setImageResource(R.drawable.ic_cover_edit)
            }
        }
    }


    /**
     * With valid audio, edit mode only swaps in the update icon and relies on bindActions for the
     * click; other modes show the play icon and install audioClickListener.
     */
    fun setAudio(audio: CardInfo.CardAudio?) {
        val info = cardInfo
        if (info != null && isAudioValid(audio) == true) {
            findViewById<TextView>(R.id.audio_state_button).visibility = VISIBLE
            if (mode == MODE_EDIT) {
                findViewById<TextView>(R.id.audio_state_button).background = buildAudioBackground(info.audioIconColor, R.drawable.ic_update_audio)
            } else {
                findViewById<TextView>(R.id.audio_state_button).visibility = if (isAudioValid(audio) == true) VISIBLE else GONE
                findViewById<TextView>(R.id.audio_state_button).background = buildAudioBackground(info.audioIconColor, R.drawable.ic_play_audio)
                findViewById<TextView>(R.id.audio_state_button).setOnClickListener(audioClickListener)
            }
        } else {
            // Without valid audio, add mode shows the record icon only for cards whose status is
            // not 1 or 2, edit mode always shows it, and list items hide the button.
            when (mode) {
                MODE_ADD -> {
                    if (cardInfo?.status == 1 || cardInfo?.status == 2) {
                        findViewById<TextView>(R.id.audio_state_button).visibility = GONE
                    } else {
                        findViewById<TextView>(R.id.audio_state_button).visibility = VISIBLE
                        findViewById<TextView>(R.id.audio_state_button).setBackgroundResource(R.drawable.ic_audio_record)
                    }
                }
                MODE_EDIT -> {
                    findViewById<TextView>(R.id.audio_state_button).visibility = VISIBLE
                    findViewById<TextView>(R.id.audio_state_button).setBackgroundResource(R.drawable.ic_audio_record)
                }
                MODE_LIST_ITEM -> {
                    findViewById<TextView>(R.id.audio_state_button).visibility = GONE
                }
            }
        }
    }

    /**
     * Sets the open icon and marks the card as expanded.
     */
    fun collapse() {
        findViewById<ImageView>(R.id.item_collapse_button).setImageResource(R.drawable.ic_collapse_open)
        expanded = true
    }

    /**
     * Lets the host override the options text that bindOptions set.
     */
    fun setOptionsText(text: String?) {
        findViewById<TextView>(R.id.card_options).text = text
    }

    /**
     * In add and edit modes an empty abstract falls back to the item names joined by
     * joinItemNames.
     */
    private fun bindOptions(info: CardInfo) {
        when (mode) {
            MODE_ADD -> {
                if (TextUtils.isEmpty(info.abstractInfo)) {
                    findViewById<TextView>(R.id.card_options).text = joinItemNames(info.items)
                } else {
                    findViewById<TextView>(R.id.card_options).text = info.abstractInfo
                }
            }
            MODE_EDIT -> {
                if (TextUtils.isEmpty(info.abstractInfo)) {
                    findViewById<TextView>(R.id.card_options).text = joinItemNames(info.items)
                } else {
                    findViewById<TextView>(R.id.card_options).text = info.abstractInfo
                }
            }
            // List items show the abstract as is, even when it is empty.
            MODE_LIST_ITEM -> {
                findViewById<TextView>(R.id.card_options).text = info.abstractInfo
            }
        }
    }

    /**
     * For items A, B and C the result is "A｜B｜C". An empty name in first place leaves text empty,
     * so the next name is added without a separator.
     */
    private fun joinItemNames(items: List<CardInfo.PropertyItem>?): String {
        var text = ""
        if (items != null) {
            for (one in items) {
                text += if (TextUtils.isEmpty(text)) {
                    one.itemName
                } else {
                    "｜${one.itemName}"
                }
            }
        }
        return text
    }

    /**
     * Status 1 and 2 each have their own label, and every other value, null included, gets a
     * third; only lit cards (2) show the drag handle, while the edit menu shows in both cases.
     */
    private fun bindStatus() {
        if (mode == MODE_ADD) {
            val status = cardInfo?.status
            val statusText = when (status) {
                1 -> "审核中"
                2 -> "已点亮"
                else -> "未点亮"
            }
            findViewById<TextView>(R.id.status_view).text = statusText
            if (status == 2) {
                findViewById<ImageView>(R.id.menu_drag).visibility = VISIBLE
                findViewById<ImageView>(R.id.menu_edit).visibility = VISIBLE
            } else {
                findViewById<ImageView>(R.id.menu_drag).visibility = GONE
                findViewById<ImageView>(R.id.menu_edit).visibility = VISIBLE
            }
        }
    }

    private fun bindName(name: String?, nameColor: String?) {
        val color = parseColor(nameColor)
        findViewById<TextView>(R.id.name).setTextColor(color)
        findViewById<TextView>(R.id.name).text = name
    }

    private fun parseColor(color: String?): Int {
        // Any parse failure, including a null or malformed string, returns the fixed fallback
        // colour.
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            -12485633
        }
    }

    /**
     * Builds a 30dp oval filled with the card colour and ringed by a 2dp white stroke.
     */
    private fun buildAudioBackground(color: String?, resId: Int?): Drawable {
        val colorValue = parseColor(color)
        val lines = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setSize(DensityUtil.dp2px(30), DensityUtil.dp2px(30))
            setStroke(DensityUtil.dp2px(2), Color.WHITE)
            this.setColor(colorValue)
        }
        // A null resId gives the bare circle, used for the countdown text; otherwise the icon is
        // layered over the circle with no inset.
        return if (resId == null) {
            lines
        } else {
            val contentPadding = 0
            val drawable = resources.getDrawable(resId)
            val inset = InsetDrawable(drawable, contentPadding)
            LayerDrawable(arrayOf(lines, inset))
        }
    }

    /**
     * Gives a transparent rectangle with 8dp corners and a 2dp stroke in the card colour, wrapped
     * in a single-layer LayerDrawable.
     */
    private fun buildCoverBorder(color: String?): Drawable {
        val colorValue = parseColor(color)
        val lines = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(DensityUtil.dp2px(2), colorValue)
            this.setColor(Color.TRANSPARENT)
            cornerRadius = DensityUtil.dp2px(8).toFloat()
        }
        return LayerDrawable(arrayOf(lines))
    }

    /**
     * Invalid audio stops the shared player outright, whatever it is playing, and returns.
     */
    fun playAudio() {
        if (isAudioValid(cardInfo?.audio) != true) {
            VoicePlayer.getInstance(context).stop()
            return
        }
        val url = cardInfo?.audio?.url ?: return
        // While the user is on the mic, playback is refused with a toast and nothing else changes.
        if(ClubManagerInstance.getInstance().isOnMic()) {
            ToastDispatcher.show("麦上暂不支持录音/播放语音")
            return
        }
        // Clearing the flag and registering the observer again are needed because the observer
        // removes itself once effects were shown and playback stopped.
        effectsShown = false
        // The duration argument uses a non-null assertion on the audio length, so playback
        // requires it to be set.
        VoicePlayer.getInstance(context).stateLiveData.observeForever(playUriObserver)
        VoicePlayer.getInstance(context).playWithDuration(url, cardInfo?.audio?.length!!)
    }

    /**
     * True only when the player's current uri string equals this card's audio url and the player
     * is playing, so another card's playback counts as not playing here.
     */
    fun isVoicePlaying(): Boolean {
        val currUrl = VoicePlayer.getInstance(context).stateLiveData.value?.uri.toString()
        val curr = cardInfo?.audio?.url
        return TextUtils.equals(currUrl, curr) && VoicePlayer.getInstance(context).isPlaying()
    }

    /**
     * Stops the shared player whenever it is playing, even if the audio belongs to another card.
     */
    fun stopAudio() {
        if (VoicePlayer.getInstance(context).isPlaying()) {
            VoicePlayer.getInstance(context).stop()
        }
    }

    /**
     * Returns null when either the audio or its url is null, which is why callers compare the
     * result with true.
     */
    private fun isAudioValid(audio: CardInfo.CardAudio?): Boolean? {
        return audio?.url?.let {
            it.isNotEmpty()
        }
    }

    /**
     * Forwards cancel clicks, with fast repeat clicks ignored.
     */
    private class CancelClickListener(val listener: EditActionListener) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.isFastClick(v)) return
            listener.onCancel()
        }

    }

    /**
     * Holds the card so that enabled is read at click time rather than when the listener is built.
     */
    private class SubmitClickListener(val listener: EditActionListener, val card: SkillCardItemView) : View.OnClickListener {
        override fun onClick(v: View) {
            // The disabled check runs before the fast-click check.
            if (!card.enabled) {
                return
            }
            if (ClickUtils.isFastClick(v)) return
            listener.onSubmit()
        }

    }

    private class CoverEditClickListener(val listener: EditActionListener) : OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.isFastClick(v)) return
            listener.onCoverEdit()
        }
    }

    private class AudioClickListener(val listener: EditActionListener) : OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.isFastClick(v)) return
            listener.onAudioPlay()
        }
    }

    /**
     * Each accepted click flips expanded, reports the new value and shows the matching icon.
     */
    private class CollapseClickListener(val listener: EditActionListener, val card: SkillCardItemView) : OnClickListener {
        override fun onClick(v: View) {
            if (ClickUtils.isFastClick(v)) return
            card.expanded = !card.expanded
            listener.onCollapseToggle(card.expanded)
            if (card.expanded) {
                card.findViewById<ImageView>(R.id.item_collapse_button).setImageResource(R.drawable.ic_collapse_open)
            } else {
                card.findViewById<ImageView>(R.id.item_collapse_button).setImageResource(R.drawable.ic_collapse_close)
            }
            // Clears focus from the content field after each toggle.
            card.findViewById<EditText>(R.id.content).clearFocus()
        }
    }

    /**
     * 播放状态监听，监听到音频的url变化同时监听到播放器处于播放状态时，进行界面状态的修改
     */
    private val playUriObserver = Observer<VoicePlayer.PlayerState> {
        // Edit mode ignores player state, so its audio button keeps the update icon.
        if (mode == MODE_EDIT) {
            return@Observer
        }
        // A null state or a card without a valid url leaves the button unchanged.
        if (it == null || isAudioValid(cardInfo?.audio) != true) {
            return@Observer
        }
        val currentUri = it?.uri?.toString()
        val audioUri = cardInfo?.audio?.url
        // The countdown branch runs only while this card's url is the one playing; any other
        // state, including another card's audio, resets the button to the play icon.
        if (TextUtils.equals(currentUri, audioUri) && it?.playing!!) {
            findViewById<TextView>(R.id.audio_state_button).background = buildAudioBackground(cardInfo!!.audioIconColor, null)
            // Shows the span in whole seconds, for example duration 15000 and position 3000 give
            // "12s".
            findViewById<TextView>(R.id.audio_state_button).text = "${((it?.duration!! - it.position) / 1000)}s"
            // Effects start once per playback, not on every state update that refreshes the
            // countdown.
            if (!effectsShown) {
                effectsShown = true
                playBackgroundEffect(cardInfo?.backgroundEffectUrl)
                playAroundEffect(cardInfo?.albumEffectUrl)
            }
        } else {
            findViewById<TextView>(R.id.audio_state_button).text = ""
            findViewById<TextView>(R.id.audio_state_button).background = buildAudioBackground(cardInfo!!.audioIconColor, R.drawable.ic_play_audio)
            // The observer removes itself only when effects were shown, so a card that never
            // played stays registered and keeps reacting to other cards' playback.
            if (effectsShown) {
                // 停止播放及按钮削减
                findViewById<SVGAImageView>(R.id.audio_effect_background)?.stopAnimation(false)
                findViewById<SVGAImageView>(R.id.audio_effect_background)?.visibility = GONE
                findViewById<SVGAImageView>(R.id.audio_effect_around)?.stopAnimation(false)
                findViewById<SVGAImageView>(R.id.audio_effect_around)?.visibility = INVISIBLE
                unregisterVoiceObserver()
            }
        }
    }

    /**
     * Registering on attach lets a reattached card pick up playback that is already running.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        VoicePlayer.getInstance(context).stateLiveData.observeForever(playUriObserver)
    }

    /**
     * List items keep playing after detach; other modes stop the player only when it is playing
     * this card's audio.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VoicePlayer.getInstance(context).stateLiveData.removeObserver(playUriObserver)
        if (isVoicePlaying() && mode != MODE_LIST_ITEM) {
            VoicePlayer.getInstance(context).stop()
        }
    }

    /**
     * Removes the observer; playAudio and onAttachedToWindow are what register it again.
     */
    private fun unregisterVoiceObserver() {
        VoicePlayer.getInstance(context).stateLiveData.removeObserver(playUriObserver)
    }

    /**
     * An empty url does nothing, and a malformed url is caught and logged so playback goes on
     * without the effect.
     */
    private fun playBackgroundEffect(backgroundEffectUrl: String?) {
        if (TextUtils.isEmpty(backgroundEffectUrl)) {
            return
        }
        val parser = SVGAParser(context)
        val callback = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The result is posted through the view's handler, which is null while the view is
                // detached, so a card that was removed shows nothing.
                handler?.post {
                    findViewById<SVGAImageView>(R.id.audio_effect_background)?.setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.audio_effect_background)?.startAnimation()
                    findViewById<SVGAImageView>(R.id.audio_effect_background)?.visibility = VISIBLE
                }
            }

            override fun onError() {
                AppLogger.d("SkillCardItemView, 加载播放svga动画失败！")
            }
        }
        try {
            parser.parse(URL(backgroundEffectUrl), callback)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    /**
     * Works like playBackgroundEffect, but plays into the view around the album.
     */
    private fun playAroundEffect(albumEffectUrl: String?) {
        if (TextUtils.isEmpty(albumEffectUrl)) {
            return
        }
        val parser = SVGAParser(context)
        val callback = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                handler?.post {
                    findViewById<SVGAImageView>(R.id.audio_effect_around)?.setVideoItem(videoItem)
                    findViewById<SVGAImageView>(R.id.audio_effect_around)?.startAnimation()
                    findViewById<SVGAImageView>(R.id.audio_effect_around)?.visibility = VISIBLE
                }
            }

            override fun onError() {
                AppLogger.d("SkillCardItemView, 加载播放svga动画失败！")
            }
        }
        try {
            parser.parse(URL(albumEffectUrl), callback)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    /**
     * Installed by setAudio outside edit mode; it toggles between stopping this card's audio and
     * starting it.
     */
    private val audioClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (ClickUtils.isFastClick(v)) return
            // Stops only when this card is the one playing; otherwise playAudio runs, and it may
            // still return early because of the mic check.
            if (isVoicePlaying()) {
                VoicePlayer.getInstance(context).stop()
            } else {
                playAudio()
            }
            //埋点
            val item = TrackSkillAudioClick()
            // The click is tracked whether playback starts, stops or is refused.
            item.from = cardInfo?.from
            item.card_name = cardInfo?.name
            Trackers.getInstance().sendTrackData(item)
        }
    }

    /**
     * The mode values are private, so the Int passed to bindCard must already equal one of them;
     * CONTENT_MAX_LENGTH is public and drives both the length filter and the counter text.
     */
    companion object {
        private const val MODE_ADD = 0
        private const val MODE_LIST_ITEM = 1
        private const val MODE_EDIT = 2
        const val CONTENT_MAX_LENGTH = 25
    }
}
