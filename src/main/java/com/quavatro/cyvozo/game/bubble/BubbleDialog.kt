/*
 * A full-screen dialog fragment for a shell-opening game that spends wands to open shells in a
 * mini mode or a time-limited dream mode. Entry data and config arrive through the
 * BubbleEnterLoader callback, which stores them, wires the clicks and renders the current mode;
 * later updates come from BubbleViewModel LiveData and from BubbleAnimator's beat callbacks. A
 * beat request goes to the view model, its result drives the animation, and the animation's end
 * re-renders the mode with the returned data. config and enterData are lateinit, so click handling
 * and rendering depend on the loader or the enterData observer having run first. Per-user switches
 * and saved beat counts live in MMKV through the companion functions.
 */
package com.quavatro.cyvozo.game.bubble

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.LeakDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ScreenUtils
import com.galleza.android.wallet.WalletManager
import com.galleza.business.headlines.HeadLinePublishDialog
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.BottomToast
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.audio.club.ClubManager
import com.quavatro.cyvozo.findFragmentActivity
import com.quavatro.cyvozo.game.bubble.entity.BubbleConfig
import com.quavatro.cyvozo.game.bubble.entity.BubbleEnterData
import com.quavatro.cyvozo.game.bubble.entity.RewardNoticeItem
import com.quavatro.cyvozo.game.bubble.fade.FadeAnimatorParam
import com.quavatro.cyvozo.game.bubble.internal.BubbleConchDialog
import com.quavatro.cyvozo.game.bubble.internal.BubbleDescDialog
import com.quavatro.cyvozo.game.bubble.internal.BubbleFAQDialog
import com.quavatro.cyvozo.game.bubble.internal.BubbleRankDialog
import com.quavatro.cyvozo.game.bubble.internal.BubbleSettingsDialog
import com.quavatro.cyvozo.game.bubble.repo.RewardNoticeStore
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.typeface.TypefaceCache
import com.quavatro.cyvozo.pay.ui.RechargeDialog
import com.opensource.svgaplayer.SVGADynamicEntity
import com.tencent.mmkv.MMKV

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.dialog_bubble.*

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

import kotlin.properties.Delegates

/**
 * Implements View.OnClickListener so that one onClick can serve every plain button and branch on
 * the view id.
 */
class BubbleDialog : LeakDialogFragment(), View.OnClickListener {

    private lateinit var mmkv: MMKV
    private lateinit var animationHelper: BubbleAnimator
    private lateinit var enterData: BubbleEnterData
    private lateinit var config: BubbleConfig
    private lateinit var vibrator: Vibrator
    private lateinit var viewModel: BubbleViewModel
    private lateinit var liveId: String
    /**
     * True from onBeatStart until onBeatEnd. onClick and the super tab listener check it to block
     * other actions while a beat animation plays.
     */
    private var isBeating = false
    /**
     * Delegates.notNull throws if this is read before it is set. onActivityCreated sets it from
     * the arguments, and refreshBubbleState then overwrites it from enterData.
     */
    private var isSuperMode: Boolean by Delegates.notNull()

    /**
     * Reused when bubbleOpened fires, so the entry data is reloaded through the same callback.
     */
    private lateinit var configManager: BubbleEnterLoader
    /**
     * Both alert dialogs are kept so a new one can cancel the old one, and so onDestroyView can
     * cancel any that are still open.
     */
    private var normalDialog: IkAlertDialog? = null
    private var superDialog: IkAlertDialog? = null
    /**
     * Only one countdown runs at a time. refreshBubbleState cancels the old timer before it
     * creates a new one.
     */
    private var superCountdown: BubbleCountdownTimer? = null
    /**
     * Holds the gift images for the dream-mode SVGA animations. It stays null until
     * setupRewardAvatars succeeds, and until then those animations play without the images.
     */
    private var superEffectItem: SVGADynamicEntity? = null

    // 梦幻贝倒计时结束时若动画仍在播放，先做标记，待动画播放结束后再刷新数据
    private var superTimeExpired = false

    /**
     * Static helpers that open the dialog and read or write the MMKV switches and saved beat
     * counts through the default MMKV instance.
     */
    companion object {
        const val PREFS_KEY_PLAY_ANIMATION = "prefs_play_animation"
        const val PREFS_KEY_CLICK_VIBRATE = "prefs_click_vibrate"
        const val PREFS_KEY_SHOW_SUPER_BAY = "prefs_show_super_bay"
        const val PREFS_KEY_NOTICE_DIALOG_SHOW = "prefs_notice_dialog_show"
        const val PREFS_KEY_SUPER_COMBO = "prefs_super_bay_combo"
        const val PREFS_KEY_MINI_COMBO = "prefs_mini_bay_combo"
        /**
         * Does nothing if the context cannot be resolved to a FragmentActivity. The two argument
         * keys are read back in onActivityCreated.
         */
        fun show(context: Context, liveId: String, isSuper: Boolean) {
            context.findFragmentActivity()?.let {
                val dialog = BubbleDialog()
                val bundle = Bundle()
                bundle.putString("extra_live_id", liveId)
                bundle.putBoolean("extra_is_super", isSuper)
                dialog.arguments = bundle
                dialog.show(it.supportFragmentManager, "bubble_dialog")
            }
        }

        /**
         * The animation and vibration switches both default to true when they have never been
         * stored.
         */
        fun setPlayAnimation(_switch: Boolean) {
            MMKV.defaultMMKV().encode(PREFS_KEY_PLAY_ANIMATION, _switch)
        }

        fun isPlayAnimation(): Boolean {
            return MMKV.defaultMMKV().decodeBool(PREFS_KEY_PLAY_ANIMATION, true)
        }

        fun setClickVibrate(_switch: Boolean) {
            MMKV.defaultMMKV().encode(PREFS_KEY_CLICK_VIBRATE, _switch)
        }

        fun isClickVibrate(): Boolean {
            return MMKV.defaultMMKV().decodeBool(PREFS_KEY_CLICK_VIBRATE, true)
        }

        /**
         * An event is posted only when isSelf is false, and this dialog receives it in
         * onEventMainThread. Turning the mode off resets the saved dream combo to 1 before the
         * switch itself is stored.
         */
        fun setShowSuperBay(_switch: Boolean, isSelf: Boolean = true) {
            if (!isSelf) EventBus.getDefault().post(SuperBayStatusEvent(_switch))
            // 关闭超级贱棒时将酷连击次数设为 1
            if (!_switch) saveBayCombo(1, true)
            MMKV.defaultMMKV().encode(PREFS_KEY_SHOW_SUPER_BAY, _switch)
        }

        fun isShowSuperBay(): Boolean {
            return MMKV.defaultMMKV().decodeBool(PREFS_KEY_SHOW_SUPER_BAY, true)
        }

        /**
         * Returns true until markNoticeDialogShown stores false, so true means the dream-mode
         * notice dialog should still be shown. refreshBubbleState relies on this to show that
         * dialog only once.
         */
        fun isNoticeDialogShown(): Boolean {
            return MMKV.defaultMMKV().decodeBool(PREFS_KEY_NOTICE_DIALOG_SHOW, true)
        }

        fun markNoticeDialogShown() {
            MMKV.defaultMMKV().encode(PREFS_KEY_NOTICE_DIALOG_SHOW, false)
        }

        /**
         * Mini and dream counts are stored under separate keys. getBayCombo returns 1 for a mode
         * that has never been saved.
         */
        fun saveBayCombo(combo: Int, isSuper: Boolean) {
            if (isSuper) MMKV.defaultMMKV().encode(PREFS_KEY_SUPER_COMBO, combo)
            else MMKV.defaultMMKV().encode(PREFS_KEY_MINI_COMBO, combo)
        }

        // isSuper: true 超级贱棒 false，普通贱棒
        fun getBayCombo(isSuper: Boolean): Int {
           return if (isSuper) MMKV.defaultMMKV().decodeInt(PREFS_KEY_SUPER_COMBO, 1)
            else MMKV.defaultMMKV().decodeInt(PREFS_KEY_MINI_COMBO, 1)
        }
    }

    /**
     * onSuccess assigns config and enterData before it calls the three methods that read them.
     * onError shows a toast and dismisses the dialog, because nothing can be rendered without
     * config.
     */
    private val bubbleInitListener = object : BubbleEnterLoader.BubbleEnterCallback {
        override fun onSuccess(data: BubbleEnterData, config: BubbleConfig) {
            AppLogger.info("开贝壳初始化成功")
            this@BubbleDialog.config = config
            this@BubbleDialog.enterData = data
            setupRewardAvatars()
            bindClickListeners()
            refreshBubbleState()
        }

        override fun onError(e: Throwable) {
            AppLogger.error("开贝壳初始化失败：${e.message}")
            ToastDispatcher.show("获取贝壳配置信息失败，请稍后打开再试")
            dismiss()
        }
    }

    private val beatingListener = object : BubbleAnimator.BeatListener {
        override fun onBeatStart() {
            isBeating = true
            bubble_effect_view.stopAnimation()
            // The dream beating animation plays only when the user can enter dream mode and is in
            // it. In every other case the normal animation plays.
            if (enterData.canBeatSuper && enterData.inSuper) {
                bubble_effect_view.setVideoItem(BubbleSvgaCache.instance.superBeating, superEffectItem)
            } else {
                bubble_effect_view.setVideoItem(BubbleSvgaCache.instance.normalBeating)
            }
            bubble_effect_view.startAnimation()
        }

        // Each repeat passes its beatCount as the amount of progress added on top of enterData, so
        // the progress bar advances during the animation.
        override fun onBeatRepeat(beatCount: Int) {
            // updateProgress 会检测当前模式不需要担心
            if (!enterData.userBubbleClosedSwitch) updateProgress(beatCount)
        }

        override fun onBeatEnd(bubbleEnterData: BubbleEnterData) {
            isBeating = false
            // The super tab listener is removed here. refreshBubbleState attaches it again when
            // the mode is mini.
            bubble_tab_super.setOnClickListener(null)
            BottomToast.show("开贝壳完成，请前往背包查收礼物")
            // If the dream countdown finished during the animation, fresh data is requested and
            // the result's data is skipped, because it may describe a mode that has already ended.
            if (superTimeExpired) {
                superTimeExpired = false
                BottomToast.show("梦幻贝时间已到，将自动切换到迷你贝")
                viewModel.refreshEnterData()
            } else {
                // 在动画播放结束之后才刷新
                enterData = bubbleEnterData
                refreshBubbleState()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    /**
     * Missing arguments fall back to mini mode and an empty live id. The EventBus registration
     * made here is undone in onDestroyView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isSuperMode = arguments?.getBoolean("extra_is_super") ?: false
        liveId = arguments?.getString("extra_live_id") ?: ""
        applyWindowLayout()
        setCancelable(true)
        EventBus.getDefault().register(this)
    }

    /**
     * Makes the window span the full app screen width with wrap-content height, centred. It
     * changes the window attributes object in place.
     */
    private fun applyWindowLayout() {
        getDialog()?.let {
            val window = it.window ?: return
            ScreenUtils.getAppScreenHeight()
            val width = ScreenUtils.getAppScreenWidth()
            with(window.attributes) {
                this.width = width
                this.height = WindowManager.LayoutParams.WRAP_CONTENT
                this.gravity = Gravity.CENTER
            }
        }
    }

    /**
     * The root view takes the screen width. Its touch listener asks for focus on every touch and
     * returns false, so the event is not consumed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bubble, container, false)
        view.layoutParams = ViewGroup.LayoutParams(ScreenUtils.getAppScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                view.requestFocus()
                return false
            }
        })
        return view
    }

    /**
     * Registers all observers against viewLifecycleOwner, so they stop when the view is destroyed.
     * It starts the wallet, wand-count and notice loads, then starts the entry load last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置自定义字体
        TypefaceCache.getInstance().loadTypeface(requireContext().assets, "Komet_Pro_Heavy_Italic.otf").also {
            bubble_wand_num.typeface = it
            bubble_diamond_count.typeface = it
            beat_count_edit.typeface = it
            tv_bubble_beat_count.typeface = it
        }

        // The vibrator comes from the application context, so it does not hold a reference to the
        // dialog's view.
        vibrator = view.context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        animationHelper = BubbleAnimator(view)
        animationHelper.beatingListener = beatingListener
        mmkv = MMKV.defaultMMKV()

        viewModel = ViewModelProvider(this).get(BubbleViewModel::class.java)
        // Every new enterData re-renders the whole mode, including mode-change dialogs and fades.
        viewModel.enterData.observe(viewLifecycleOwner, Observer {
            enterData = it
            refreshBubbleState()
        })

        viewModel.hammerCount.observe(viewLifecycleOwner, Observer {
            bubble_wand_num.text = "$it"
        })

        // Gold at or above 10000 is shown in the compact W form produced by formatBeatCount.
        WalletManager.getInstance().purseData.observe(viewLifecycleOwner, Observer {
            bubble_diamond_count.text = formatBeatCount(it.gold)
        })

        // The badge is hidden when the list is null or empty.
        viewModel.dreamBubbles.observe(viewLifecycleOwner, Observer {
            val total = it?.size ?: 0
            bubble_dream_conch_count.text = total.toString()
            if (total > 0) bubble_dream_conch_count.visibility = View.VISIBLE
            else bubble_dream_conch_count.visibility = View.GONE
        })

        // With animation on, the animator receives the rewards and reports back through
        // beatingListener, but a result with null rewards starts nothing. With animation off,
        // onBeatEnd is called directly, so the state still refreshes and the completion toast
        // still shows.
        viewModel.beatResult.observe(viewLifecycleOwner, Observer {
            if (isPlayAnimation()) {
                it.rewards?.let { rewards ->
                    animationHelper.startBeating(rewards, it.rewardDreamNum, config, it.data)
                }
            } else {
                beatingListener.onBeatEnd(it.data)
            }
        })

        WalletManager.getInstance().refresh()
        viewModel.loadHammerCount()

        viewModel.rewardNotices.observe(viewLifecycleOwner, Observer {
            reward_notice?.setData(it)
        })

        // Opens a detail dialog for the config resource whose resId matches. No dialog opens if
        // there is no match or the fragment is detached.
        viewModel.rewardId.observe(viewLifecycleOwner, Observer {
            context ?: return@Observer
            config.resList.find { res -> res.resId == it }?.let {
                BubbleConchDialog(it, requireContext()).show()
            }
        })

        RewardNoticeStore.getNoticeLiveData().observe(viewLifecycleOwner, rewardNoticeObserver)
        viewModel.loadRewardNotices(ClubManager.getInstance().currentRoomId)

        configManager = BubbleEnterLoader() // 保持一份引用，在 onDestroyView 中释放
        configManager.loadEnterData(bubbleInitListener)

        // The reload goes through bubbleInitListener again, so avatars, click wiring and the
        // render all run again with fresh data.
        viewModel.bubbleOpened.observe(viewLifecycleOwner, Observer {
            // 重新加载开贝壳数据
            configManager.loadEnterData(bubbleInitListener)
        })
    }

    /**
     * Called from the loader callback, after config and enterData are set.
     */
    private fun bindClickListeners() {
        beat_count_increase.setOnClickListener(this)
        beat_count_reduce.setOnClickListener(this)
        beat_button.setOnClickListener(this)
        bubble_wand_num.setOnClickListener(this)
        bubble_diamond_count.setOnClickListener(this)
        bubble_desc_dialog_enter.setOnClickListener(this)
        iv_bubble_conch_faq.setOnClickListener(this)
        bubble_dream_conch.setOnClickListener(this)
        bubble_rank_button.setOnClickListener(this)
        bubble_settings_button.setOnClickListener(this)
        beat_count_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The watcher removes itself around setBeatCount, because setBeatCount calls
                // setText and would otherwise re-enter afterTextChanged without end.
                beat_count_edit.removeTextChangedListener(this)
                setBeatCount(s.toString())
                beat_count_edit.addTextChangedListener(this)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Seeds the dream bubble LiveData from the entry data, so the badge observer shows the
        // count.
        viewModel.dreamBubbles.setValue(enterData.dreamBubbles)
        RewardNoticeStore.getNoticeLiveData().observe(viewLifecycleOwner, rewardNoticeObserver)
        viewModel.loadRewardNotices(ClubManager.getInstance().currentRoomId)
    }

    /**
     * The beat listener is detached before the animations are cancelled. The countdown is
     * cancelled and nulled so its finish action cannot run after the views are gone. The notice
     * store is set to null, and rewardNoticeObserver ignores null values.
     */
    override fun onDestroyView() {
        configManager.dispose()
        animationHelper.beatingListener = null
        animationHelper.cancelBeating()
        animationHelper.cancelOpenAnimation()
        normalDialog?.cancel()
        superDialog?.cancel()
        superCountdown?.cancel()
        superCountdown = null
        super.onDestroyView()
        if (RewardNoticeStore.getNoticeLiveData().hasObservers()) RewardNoticeStore.getNoticeLiveData().removeObserver(rewardNoticeObserver)
        RewardNoticeStore.getNoticeLiveData().postValue(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Clicks pass the fast-click filter first. While a beat plays, the beat button only vibrates
     * (if enabled), and every other view shows a wait toast and does nothing.
     */
    override fun onClick(v: View?) {
        v ?: return
        if (ClickUtils.isFastClick(v)) return

        if (isBeating) {
            if (v.id == R.id.beat_button) {
                if (isClickVibrate()) {
                    vibrator.vibrate(30)
                }
            } else {
                BottomToast.show("当前正在开贝壳，请稍后")
            }
            return
        }
        when (v.id) {
            // Confirming the dialog asks the view model to load entry data, and the new data comes
            // back through the enterData observer.
            R.id.bubble_tab_normal -> {
                if (normalDialog != null) {
                    normalDialog!!.cancel()
                    normalDialog = null
                }
                normalDialog = IkAlertDialog.Builder(context)
                    .setTitle("贝壳乐园贴士")
                    .setMessage("退回迷你贝壳，柒遇指数将重置清空，稀有礼物和高暴击礼物都将消逝，确认回退吗？")
                    .setPositiveButton("确定") { dialog, which ->
                        viewModel.loadEnterData()
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }

            // The wand count is reloaded when the purchase dialog closes.
            R.id.bubble_wand_num -> {
                context?.let {
                    HeadLinePublishDialog.create(it, DialogInterface.OnDismissListener {
                        viewModel.loadHammerCount()
                    })
                }
            }
            // Only the first dream bubble in the list is opened. A null or empty list does
            // nothing.
            R.id.bubble_dream_conch -> {
                // 直接开启第一个梦幻泡泡
                viewModel.dreamBubbles.getValue()?.firstOrNull()?.bubbleId?.let {
                    AppLogger.info("开柒幻泡泡，id = $it")
                    viewModel.openDreamBubble(
                        it,
                        liveId, isPlayAnimation()
                    )
                }
            }

            R.id.beat_count_increase -> increaseBeatCount()
            R.id.beat_count_reduce -> reduceBeatCount()
            R.id.bubble_desc_dialog_enter -> {
                context?.let {
                    BubbleDescDialog(it).show()
                }
            }
            R.id.bubble_diamond_count -> {
                context?.let { RechargeDialog.showFromContext(it, "mlive", "click_charge") }
            }
            R.id.iv_bubble_conch_faq -> {
                context?.let {
                    BubbleFAQDialog(it, config.conchDesc).show()
                }
            }
            // Wand cost is the beat count, multiplied by superBeatUnit only in dream mode. For
            // example, a unit of 5 and a count of 3 need 15 wands, and with 12 owned the purchase
            // dialog gets 3. The vibration and button pulse happen whether or not wands are short.
            R.id.beat_button -> {
                val beatCount = Integer.parseInt(beat_count_edit.text.toString())
                val wandCountNeed = if (enterData.canBeatSuper) {
                    if (enterData.inSuper) enterData.superBeatUnit * beatCount else 1 * beatCount
                } else beatCount
                val wandCountHave = viewModel.hammerCount.getValue() ?: 0
                val lessCount = wandCountNeed - wandCountHave
                if (lessCount > 0) {
                    ToastDispatcher.show("魔法棒不足")
                    context?.let {
                        HeadLinePublishDialog.create(it, DialogInterface.OnDismissListener {
                            viewModel.loadHammerCount()
                        }, lessCount)
                    }
                } else {
                    // This local value shadows the field, and the count is saved under the mode
                    // actually used for the request.
                    val isSuperMode = if (enterData.canBeatSuper) enterData.inSuper else false
                    saveBayCombo(beatCount, isSuperMode)
                    viewModel.beat(
                        isSuperMode,
                        liveId,
                        config.propId,
                        true,
                        beatCount
                    )
                }
                if (isClickVibrate()) {
                    vibrator.vibrate(30)
                }
                animationHelper.playBeatButtonPulse()
            }

            R.id.bubble_rank_button -> {
                activity ?: return
                BubbleRankDialog.show(activity!!)
            }

            R.id.bubble_settings_button -> {
                context ?: return
                BubbleSettingsDialog.show(context!!, config.rules, config.resList)
            }
        }
    }

    /**
     * Sorts config.resList in place by gold, highest first, then uses the first three images as
     * dream animation avatars. With fewer than three items, the index access throws before
     * clearDynamicObjects runs, so the exception is swallowed and any earlier superEffectItem
     * stays unchanged.
     */
    private fun setupRewardAvatars() {
        val resList = config.resList
        reward_notice?.setGiftList(resList)
        // 取金额最高的三个礼物图片作为梦幻贝动画头像，礼物不足时忽略
        try {
            if (config.resList.size > 1) {
                config.resList.sortByDescending { it.gold }
            }
            val giftUrl0 = config.resList[0].imageUrl
            val giftUrl1 = config.resList[1].imageUrl
            val giftUrl2 = config.resList[2].imageUrl

            superEffectItem?.clearDynamicObjects()
            val effectItem = SVGADynamicEntity()
            effectItem.setDynamicImage(giftUrl0, "avatar01")
            effectItem.setDynamicImage(giftUrl1, "avatar02")
            effectItem.setDynamicImage(giftUrl2, "avatar03")
            superEffectItem = effectItem
        } catch (throwable: Exception) {
        }
    }

    /**
     * Renders one of three states: no dream access (mini only, dream widgets hidden), dream mode,
     * or mini mode with the dream tab available. A mode change is detected against the previous
     * isSuperMode. On the first call that value comes from the arguments, so opening with
     * extra_is_super equal to enterData.inSuper skips the fade and the notice.
     */
    private fun refreshBubbleState() {
        bubble_effect_view.stopAnimation()
        if (!enterData.canBeatSuper) {
            isSuperMode = false
            bubble_effect_view.setVideoItem(BubbleSvgaCache.instance.normalIdle)
            bubble_effect_view.startAnimation()
            iv_bubble_beat_wand.setImageResource(R.drawable.ic_bubble_normal_wand)
            beat_count_edit.isEnabled = true
            super_widgets_group.visibility = View.GONE
        } else {
            super_widgets_group.visibility = View.VISIBLE
            val isSuperModeChanged = isSuperMode != enterData.inSuper
            isSuperMode = enterData.inSuper

            // The earlier dream dialog is always cancelled, even when the mode has not changed.
            if (isSuperMode) {
                superDialog?.cancel()
                if (isSuperModeChanged) {
                    // The notice dialog appears only the first time. Later entries into dream mode
                    // show just the toast.
                    if (isNoticeDialogShown()) {
                        superDialog?.cancel()
                        context?.let {
                            superDialog = IkAlertDialog.Builder(it)
                                .setTitle("梦幻贝暴击资格")
                                .setMessage("恭喜你，获得梦幻贝稀有礼物加成时刻，快去敲击贝壳，体验高爆击快感吧～")
                                .setNegativeButton("知道了") { _, _ ->
                                    BottomToast.show("梦幻贝贝已为你限时开启，快去抽取稀有礼物吧~")
                                }
                                .show()
                            markNoticeDialogShown()
                        }
                    } else {
                        BottomToast.show("梦幻贝贝已为你限时开启，快去抽取稀有礼物吧~")
                    }

                    iv_bubble_beat_wand.setImageResource(R.drawable.ic_bubble_super_wand)
                    // The dream bar shows the remaining share. For example, mSuperBeatProgress
                    // 0.25 gives 0.75.
                    val param = FadeAnimatorParam(
                        R.drawable.bubble_progress_super_bg, 1f - enterData.mSuperBeatProgress, true,
                        BubbleSvgaCache.instance.superIdle, superEffectItem
                    )
                    // The count is reset to 1 on a mode switch. The saved combo restored at the
                    // end of this method then replaces it.
                    beat_count_edit.setText("1")
                    animationHelper.startFade(param)
                } else {
                    bubble_effect_view.setVideoItem(BubbleSvgaCache.instance.superIdle, superEffectItem)
                    bubble_effect_view.startAnimation()
                    qy_progress_view.setMode(true)
                    qy_progress_view.setProgress(1f - enterData.mSuperBeatProgress)
                    bubble_progress_background.setImageResource(R.drawable.bubble_progress_super_bg)
                }

                beat_count_edit.isEnabled = false
                superCountdown?.cancel()
                // superEndTime is read as seconds and converted to milliseconds. An end 90 seconds
                // away gives 90000 ms and one tick per second. A time already past makes
                // CountDownTimer finish as soon as it starts.
                val countdown = enterData.superEndTime * 1000L - System.currentTimeMillis()
                superCountdown = BubbleCountdownTimer(countdown, 1000, {
                    // 倒计时结束：正在播放动画时先标记，待动画结束后再刷新数据
                    if (animationHelper.isBeating()) {
                        superTimeExpired = true
                    } else {
                        BottomToast.show("梦幻贝时间已到，将自动切换到迷你贝")
                        viewModel.refreshEnterData()
                    }
                }, {
                    // 这里只是显示超级贱棒为激活状态时的倒计时时间
                    qy_progress_view?.setTime(it)
                })
                superCountdown?.start()

                // In dream mode the mini tab opens the confirmation to go back, and the dream tab
                // does nothing.
                bubble_tab_normal.setImageResource(R.drawable.bubble_normal_unchecked)
                bubble_tab_normal.setOnClickListener(this)
                bubble_tab_super.setImageResource(R.drawable.bubble_super_checked)
                bubble_tab_super.setOnClickListener(null)
            } else {
                superCountdown?.cancel()
                if (isSuperModeChanged) {
                    BottomToast.show("你已退回迷你贝贝，礼物盒子偷偷发生了变更~")

                    iv_bubble_beat_wand.setImageResource(R.drawable.ic_bubble_normal_wand)
                    beat_count_edit.setText("1")
                    val param = FadeAnimatorParam(
                        R.drawable.bubble_progress_normal_bg, enterData.mQYProgress, false,
                        BubbleSvgaCache.instance.normalIdle, null
                    )
                    animationHelper.startFade(param)
                } else {
                    bubble_effect_view.setVideoItem(BubbleSvgaCache.instance.normalIdle)
                    bubble_effect_view.startAnimation()
                    qy_progress_view.setMode(false)
                    qy_progress_view.setProgress(enterData.mQYProgress)
                    bubble_progress_background.setImageResource(R.drawable.bubble_progress_normal_bg)
                }

                beat_count_edit.isEnabled = true
                bubble_tab_normal.setImageResource(R.drawable.bubble_normal_checked)
                bubble_tab_normal.setOnClickListener(null)
                bubble_tab_super.setImageResource(R.drawable.bubble_super_unchecked)
                // In mini mode, tapping the dream tab opens the description dialog by clicking its
                // entry view, unless a beat is in progress.
                bubble_tab_super.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (ClickUtils.isFastClick(v!!)) {
                            return
                        }
                        if (isBeating) {
                            return
                        }
                        bubble_desc_dialog_enter.performClick()
                    }
                })
            }
        }
        // Restores the saved count for the current mode through setBeatCount, which clamps it and
        // updates the wand text.
        val bayCombo = getBayCombo(isSuperMode).toString()
        setBeatCount(bayCombo)
        updateWandCount()
    }

    /**
     * Numbers from 10000 up are shown in units of 10000 with two decimals, rounded down. For
     * example, 123456 becomes "12.34W" and 10000 becomes "1.00W". Values from 99999900 up are
     * fixed at "9999.99W".
     */
    private fun formatBeatCount(count: Int): String {
        return when {
            count >= 99999900 -> "9999.99W"
            count >= 10000 -> String.format(Locale.getDefault(), "%sW", DecimalFormat("#.00").apply {
                roundingMode = RoundingMode.DOWN
            }.format(count.toDouble() / 10000))
            else -> "$count"
        }
    }

    /**
     * Text that cannot be parsed counts as 1. In dream mode the count is capped at the remaining
     * beats: with 300 max and 250 done, 80 becomes 50. In mini mode it is clamped to 1..200 with a
     * toast. When this is called outside the watcher, setText re-enters it once through the
     * watcher with the already clamped value.
     */
    private fun setBeatCount(countStr: String) {
        var count = try {
            Integer.parseInt(countStr)
        } catch (e: Exception) {
            1
        }

        if (isSuperMode) {
            val leftCount = (enterData.superBeatMaxCount - enterData.superBeatDoneCount)
            if (count > leftCount) count = leftCount else if (count < 1) count = 1
            beat_count_edit.setText("$count")
            beat_count_edit.setSelection("$count".length)
        } else {
            if (count > 200) {
                count = 200
                ToastDispatcher.show("迷你贝开启次数需在1-200之间")
            }
            if (count < 1) {
                count = 1
                ToastDispatcher.show("迷你贝开启次数需在1-200之间")
            }
            beat_count_edit.setText(count.toString())
            beat_count_edit.setSelection(count.toString().length)
        }

        updateWandCount()
    }

    /**
     * Steps by 100, but 1 jumps straight to 100. In dream mode the result is capped at the
     * remaining beats with a toast. In mini mode, 150 becomes 200, and 200 stays at 200 with a
     * toast. The setText call fires the text watcher, which updates the wand text.
     */
    private fun increaseBeatCount() {
        if (isSuperMode) {
            var count: Int
            val currentCountStr = beat_count_edit.text.toString()
            val currentCount = Integer.parseInt(currentCountStr)
            count = if (currentCount == 1) 100 else 100 + currentCount
            val left = (enterData.superBeatMaxCount - enterData.superBeatDoneCount)
            if (count >= left) {
                count = left
                ToastDispatcher.show("当前梦幻贝剩余${left}次")
            }
            beat_count_edit.setText(count.toString())
            beat_count_edit.setSelection(count.toString().length)
        } else {
            val beatCountStr = beat_count_edit.text.toString()
            val beat_count = Integer.parseInt(beatCountStr)
            val result = if (beat_count == 1) "100" else when {
                beat_count == 200 -> {
                    ToastDispatcher.show("迷你贝开启次数需在1-200之间")
                    "200"
                }
                beat_count + 100 >= 200 -> "200"
                else -> "${(beat_count + 100)}"
            }
            beat_count_edit.setText(result)
            beat_count_edit.setSelection(result.length)
        }
    }

    /**
     * In dream mode the count drops by 10, is capped at the remaining beats and has a floor of 1.
     * In mini mode a value of 50 or less becomes 1, and a higher value drops by 50, for example
     * 120 becomes 70.
     */
    private fun reduceBeatCount() {
        if (isSuperMode) {
            val currentCountStr = beat_count_edit.text.toString()
            var count = Integer.parseInt(currentCountStr)
            val left = (enterData.superBeatMaxCount - enterData.superBeatDoneCount)
            count -= 10
            if (count >= left) {
                count = left
                ToastDispatcher.show("当前梦幻贝剩余${left}次")
            } else if (count < 1) {
                count = 1
            }
            beat_count_edit.setText(count.toString())
            beat_count_edit.setSelection(count.toString().length)
        } else {
            val beatCountStr = beat_count_edit.text.toString()
            val beat_count = Integer.parseInt(beatCountStr)
            val result = if (beat_count == 1) {
                ToastDispatcher.show("迷你贝开启次数需在1-200之间")
                "1"
            } else if (beat_count <= 50) "1" else "${(beat_count - 50)}"
            beat_count_edit.setText(result)
            beat_count_edit.setSelection(result.length)
        }
    }

    /**
     * Shows the cost for the entered count, using the same dream multiplier as the beat button
     * check. refreshBubbleState keeps isSuperMode equal to canBeatSuper and inSuper.
     */
    private fun updateWandCount() {
        val countStr = beat_count_edit.text.toString()
        var count = Integer.parseInt(countStr)
        if (isSuperMode) count *= enterData.superBeatUnit
        wand_count.text = "${count}个魔法棒"
    }

    /**
     * Dream mode shows the remaining share: with 100 max, 40 done and 10 added, the bar shows 1 -
     * 50/100 = 0.5. Mini mode shows the filled share: 30 current plus 20 added out of 100 gives
     * 0.5. Both are clamped to 0..1. When the mini bar fills, the dream tab is marked checked and
     * its click calls the animator's notifyFinished.
     */
    private fun updateProgress(addProgress: Int) {
        val currentProgress: Float
        if (isSuperMode) {
            val percent = enterData.superBeatDoneCount + addProgress.toFloat()
            var progress = 1 - (percent / enterData.superBeatMaxCount)
            if (progress > 1f) progress = 1f else if (progress < 0) progress = 0f
            currentProgress = progress
            qy_progress_view.setProgress(currentProgress)
            bubble_tab_super.setOnClickListener(null)
        } else {
            val percent = (enterData.currentQYValue + addProgress).toFloat()
            var progress = percent / enterData.thresholdQYValue
            if (progress > 1f) progress = 1f else if (progress < 0) progress = 0f
            currentProgress = progress
            qy_progress_view.setProgress(currentProgress)
            if (currentProgress >= 1f) {
                bubble_tab_super.setImageResource(R.drawable.bubble_super_checked)
                bubble_tab_super.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (ClickUtils.isFastClick(v!!)) return
                        animationHelper.notifyFinished()
                    }
                })
            }
        }
    }

    /**
     * Turns the remaining milliseconds into whole seconds for each tick, so 5999 ms becomes 5.
     */
    private inner class BubbleCountdownTimer(
        millisInFuture: Long, countDownInterval: Long,
        private val onFinishAction: () -> Unit,
        private val onTickAction: (time: Long) -> Unit,
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            onFinishAction()
        }

        override fun onTick(millisUntilFinished: Long) {
            onTickAction(millisUntilFinished / 1000)
        }
    }

    /**
     * Null values are skipped, including the null that onDestroyView posts to the store.
     */
    private val rewardNoticeObserver = object : Observer<RewardNoticeItem?> {
        override fun onChanged(newNotice: RewardNoticeItem?) {
            if (newNotice != null) {
                reward_notice?.setData(newNotice)
            }
        }
    }

    /**
     * EventBus delivers onEventMainThread on the main thread. The event comes from setShowSuperBay
     * called with isSelf false.
     */
    fun onEventMainThread(event: SuperBayStatusEvent) {
        viewModel.toggleBubble(event.show)
    }
}
