package com.quavatro.cyvozo.user.skill.ui.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.util.DensityUtil
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.business.imchat.util.NullCheckUtils
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader
import com.quavatro.cyvozo.business.chat.model.bean.ChatVoiceBean
import com.quavatro.cyvozo.common.plugin.model.CardInfo.CardAudio
import com.quavatro.cyvozo.common.storage.StorageUtils
import com.quavatro.cyvozo.common.util.SkillCardRecorder
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillRecordEditClick
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.ui.card.CardAudioLiveData
import com.quavatro.cyvozo.user.skill.view.CircularProgressView
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer.PlayerState
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * title fills the header text and cardId names the recording file, so each card records to its own
 * path under the current user's storage folder.
 */
class AudioEditDialog(private val title: String?,
                      private val cardId: Int?,
                      context: Context) :
    IkAlertDialog(context, R.style.AudioEditDialogStyle) {

    /** 音频状态 */
    private var audioState = 0

    /** 录音进度动画 */
    private var progressAnimator: ValueAnimator? = null

    /** 录音工具 */
    private var recorder: SkillCardRecorder? = null

    /** 文件保存地址 */
    private var filePath = ""

    /** 上传订阅 */
    private var subscription: Subscription? = null

    /** 音频信息liveData */
    internal val audioLiveData = MutableLiveData<CardAudio>()

    // 播放器状态监听
    private val playUriObserver = object : Observer<PlayerState> {
        // Reacts only to player events for the clip currently shown: a matching URI moves the
        // dialog to 2 while playing and back to 1 otherwise, so playback of another URI leaves the
        // state alone.
        override fun onChanged(playerState: PlayerState) {
            // 如果播放器状态变更的URI和当前数据中的URI一致，则更新状态
            if (audioLiveData.getValue()?.url.isNullOrEmpty()) {
                return
            }

            if (TextUtils.equals(playerState.uri?.toString(), audioLiveData.getValue()?.url)) {
                if (playerState.playing) {
                    setAudioState(2)
                } else {
                    setAudioState(1)
                }
            }
        }
    }

    // 语音信息状态监听
    private val audioObserver = object : Observer<CardAudio?> {
        // Any clip with a non-empty url returns the dialog to 1, which is how a finished
        // recording, a successful upload or a loaded clip becomes playable; null, as after delete,
        // gives 0.
        override fun onChanged(cardAudio: CardAudio?) {
            // 验证URL是否存在
            if (hasAudioUrl(cardAudio) == true) {
                setAudioState(1)
            } else {
                // 两个情景都不存在，判定为空状态
                setAudioState(0)
            }
        }
    }

    /** 录音显示 */
    override fun onCreate(savedInstanceState: Bundle?) {
        // After the base setup, the shared player's state is replaced with a fresh PlayerState, so
        // the observer added in initViews starts from that and not from a state left by earlier
        // playback.
        super.onCreate(savedInstanceState)

        // 播放器单例
        VoicePlayer.getInstance(context).stateLiveData.value = PlayerState()

        // Sizes the dialog to the screen width minus 30dp, which leaves 15dp on each side once
        // centered.
        window?.apply {
            val lp = attributes
            lp.width = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(30)
            lp.gravity = Gravity.CENTER
            attributes = lp
        }

        // The layout must be set before initViews, because every view there is looked up with
        // findViewById.
        setContentView(R.layout.dialog_edit_card_audio)
        initViews()

    }

    /**
     * Order matters here: the state is set to 0 before audioLiveData is observed, and only then is
     * the clip from the shared CardAudioLiveData copied in, which fires audioObserver and moves to
     * 1 if that clip has a url. The recording path joins the storage dir, the user's uid and
     * cardId, e.g. a cardId of 7 gives skill_card_audio_7.aac.
     */
    private fun initViews() {
        findViewById<TextView>(R.id.audio_title).text = title
        // Animates 0 to 30 linearly over 30000 ms, so the value equals elapsed seconds; at 12.5 s
        // the ring gets progress 12500 and the tip reads 00:12.
        progressAnimator = ValueAnimator.ofFloat(0f, 30f).apply {
            duration = 30000
            interpolator = LinearInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    val value = animation?.animatedValue as Float
                    findViewById<CircularProgressView>(R.id.record_progress).run {
                        progress = (value * 1000).toInt()
                    }
                    findViewById<TextView>(R.id.audio_tips).text =
                        formatSeconds(value.toInt())
                    // Reaching 30f ends the recording through saveRecording, the same path as a
                    // manual tap in state 4.
                    if (value == 30f) {
                        // 录制到30s自动保存
                        saveRecording()
                    }
                }
            })
        }

        // 初始化录音文件地址
        filePath = "${StorageUtils.getStorageDir()}/${UserManager.ins().uid}/skill_card_audio_${cardId}.aac"

        // 设置当前界面状态
        setAudioState(0)

        // 设置音频状态监听
        audioLiveData.observeForever(audioObserver)

        // 加载原有的语音信息
        audioLiveData.value = CardAudioLiveData.getInstance().value

        // Closing stops any playback before dismiss releases the rest.
        findViewById<ImageView>(R.id.close_button).setOnClickListener {
            VoicePlayer.getInstance(context).stop()
            dismiss()
        }

        findViewById<ImageView>(R.id.ok_button).setOnClickListener {
            // 上传
            uploadAudio()
        }

        // 播放器相关的监听器
        VoicePlayer.getInstance(context).stateLiveData.observeForever(playUriObserver)
        // 录音删除点击
        findViewById<ImageView>(R.id.delete_button).setOnClickListener(deleteClickListener)
        // 录音播放/开始/保存的点击
        findViewById<ImageView>(R.id.audio_state).setOnClickListener(stateClickListener)
    }

    /**
     * True only when url is non-null and non-empty; the elvis is evaluated before the comparison,
     * so a null clip or url gives 0 > 0, which is false.
     */
    private fun hasAudioUrl(cardAudio: CardAudio?) = cardAudio?.url?.length ?: 0 > 0

    override fun dismiss() {
        super.dismiss()
        // Unsubscribing drops a pending upload, so its callbacks no longer update this dialog.
        subscription?.unsubscribe()
        progressAnimator?.cancel()
        // The recorder is stopped only while still recording (state 4) and not yet released, so a
        // dismiss mid-recording does not leave it running.
        if (audioState == 4 && recorder?.isReleased() == false) {
            recorder?.stopRecording()
        }
        // Both observers were added with observeForever, so they have to be removed here or the
        // LiveData objects keep calling into this dismissed dialog.
        audioLiveData.removeObserver(audioObserver)
        VoicePlayer.getInstance(context).stop()
        VoicePlayer.getInstance(context).stateLiveData.removeObserver(playUriObserver)
    }

    /**
     * Group visibility depends on the clip, not on state: delete shows whenever there is a url,
     * and the OK (upload) group shows only for a local recording. The state then picks the icon
     * and tip color; for example, 3 swaps the state icon for the upload spinner and 4 shows the
     * progress ring.
     */
    internal fun setAudioState(state: Int) {
        AppLogger.d("[Nolan] setAudioState = $state")

        val cardAudio: CardAudio? = audioLiveData.value
        if (cardAudio != null && hasAudioUrl(cardAudio)) {
            if (cardAudio.isLocale) {
                // 本地刚录制的
                findViewById<Group>(R.id.delete_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.ok_group).visibility = View.VISIBLE
            } else {
                // 已加载的
                findViewById<Group>(R.id.delete_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.ok_group).visibility = View.GONE
            }
        } else {
            findViewById<Group>(R.id.delete_group).visibility = View.GONE
            findViewById<Group>(R.id.ok_group).visibility = View.GONE
        }

        // audioState must be stored before getStateHint runs at the end, since the hint is chosen
        // from it.
        this.audioState = state

        // The ring and the upload spinner are hidden for every state but their own, so leaving 4
        // or 3 clears them.
        if (state != 4) {
            findViewById<CircularProgressView>(R.id.record_progress).visibility = View.GONE
        }

        if (state != 3) {
            findViewById<ImageView>(R.id.audio_state).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.record_upload_progress).visibility = View.GONE
        }

        when (state) {
            0 -> {
                // 为空的时候
                findViewById<TextView>(R.id.audio_tips).setTextColor(0xff999999.toInt())
                findViewById<ImageView>(R.id.audio_state)
                    .setImageResource(R.drawable.ic_audio_dialog_audio_empty)
            }
            1 -> {
                // 存在未播放
                findViewById<TextView>(R.id.audio_tips).setTextColor(0xff2a2a2a.toInt())
                findViewById<ImageView>(R.id.audio_state)
                    .setImageResource(R.drawable.ic_audio_dialog_audio_idle)
            }
            2 -> {
                // 存在播放中
                findViewById<TextView>(R.id.audio_tips).setTextColor(0xff2a2a2a.toInt())
                findViewById<ImageView>(R.id.audio_state)
                    .setImageResource(R.drawable.ic_audio_dialog_audio_play)
            }
            3 -> {
                // 上传中
                findViewById<TextView>(R.id.audio_tips).setTextColor(0xff2a2a2a.toInt())
                findViewById<ProgressBar>(R.id.record_upload_progress).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.audio_state).visibility = View.GONE
            }
            4 -> {
                // 正在录制
                findViewById<TextView>(R.id.audio_tips).setTextColor(0xff2a2a2a.toInt())
                findViewById<CircularProgressView>(R.id.record_progress).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.audio_state)
                    .setImageResource(R.drawable.ic_audio_dialog_record)
            }
            // 5 is the too-short recording: the tip turns red and the icon goes back to empty, and
            // a tap then starts a new recording as from 0.
            5 -> {
                findViewById<TextView>(R.id.audio_tips).setTextColor(0xffff5454.toInt())
                findViewById<ImageView>(R.id.audio_state)
                    .setImageResource(R.drawable.ic_audio_dialog_audio_empty)
            }
        }
        findViewById<TextView>(R.id.audio_tips).text = getStateHint()
    }

    /**
     * 开始录音
     */
    private fun startRecording() {
        // Without the audio permissions, only the denied ones are requested with code 101 and the
        // method returns; recording does not start and needs another tap after the grant.
        if (!PermissionUtils.hasPermissions(*PermissionHelper.AUDIO_PERMISSIONS)) {
            val permittedArray = PermissionHelper.getDeniedPermissions(
                ownerActivity,
                PermissionHelper.AUDIO_PERMISSIONS
            )
            if (!NullCheckUtils.isEmptyArray(permittedArray)) {
                PermissionUtils.requestPermissions(
                    ownerActivity,
                    ResourceUtils.getString(R.string.apply_for_permission),
                    101,
                    *permittedArray
                )
                return
            }
        } else {
            // 开始录音
            if (recorder == null) {
                // The recorder is created once per dialog and reused, always for the same
                // filePath.
                recorder = SkillCardRecorder(filePath)
            }

            recorder?.startRecording()

            // The ring is reset before the animator starts so a value left from the last recording
            // is not shown.
            findViewById<CircularProgressView>(R.id.record_progress).progress = 0
            progressAnimator?.start()

            setAudioState(4)
        }
    }

    /**
     * 保存录音
     */
    private fun saveRecording() {
        // Returns early without a live recorder, so no stop and no tracking event happen then.
        if (recorder == null || recorder!!.isReleased()) {
            return
        }


        val pt = TrackSkillRecordEditClick()

        // The animator is cancelled first so its 30-second update cannot call saveRecording again
        // while this one runs.
        progressAnimator?.cancel()
        recorder?.stopRecording()

        val durationSeconds = recorder?.getDurationSeconds() ?: 0L
        // A clip under 3 s, e.g. 2 s, is rejected: state 5 shows the red hint, the file is deleted
        // after a delay, and the event is tracked with success set to no.
        if (durationSeconds < 3) {
            setAudioState(5)
            recorder?.deleteFileDelayed()
            pt.success = "no"
            Trackers.getInstance().sendTrackData(pt)
            return
        }

        findViewById<TextView>(R.id.audio_title).postDelayed({
            // 延迟500毫秒更新
            val cardAudio = CardAudio()
            cardAudio.isLocale = true
            cardAudio.length = recorder?.getDurationSeconds()?.toInt()
            cardAudio.url = "file://${recorder?.filePath}"
            audioLiveData.value = cardAudio
        }, 500L)

        pt.success = "yes"
        Trackers.getInstance().sendTrackData(pt)
    }

    /**
     * Hints for 5, 3 and 6 are fixed. Otherwise a clip with a url shows its length: 12 s gives a
     * listen hint with 00:12 for a local clip and just 00:12 for a loaded one, and no clip gives
     * the 30 s record prompt. A clip with a url must carry a non-null length here.
     */
    private fun getStateHint(): String? {
        return when (audioState) {
            5 -> "录制时间低于3s哦～"
            3 -> "正在上传.."
            6 -> "上传失败，请重试"
            else -> {
                val cardAudio: CardAudio? = audioLiveData.value
                if (cardAudio != null && hasAudioUrl(cardAudio)) {
                    if (cardAudio.isLocale) {
                        "试听（${formatSeconds(cardAudio.length!!)}）"
                    } else {
                        formatSeconds(cardAudio.length!!)
                    }
                } else {
                    "点击开始录音（30s）"
                }
            }
        }
    }

    /**
     * Delete only clears the shown clip and stops playback, after which audioObserver returns the
     * dialog to 0; the shared CardAudioLiveData is not touched.
     */
    private val deleteClickListener: View.OnClickListener = View.OnClickListener {
        if(ClickUtils.isFastClick(it)) {
            return@OnClickListener
        }
        // 删除点击
        VoicePlayer.getInstance(context).stop()
        audioLiveData.value = null
    }

    /**
     * While on mic, nothing is recorded or played. Otherwise the club audio is muted and stopped
     * before acting, and the current state picks the action: 0 or 5 record, 1 plays, 2 stops and 4
     * saves, while 3 is ignored.
     */
    private val stateClickListener: View.OnClickListener = View.OnClickListener {
        if(ClickUtils.isFastClick(it)) {
            return@OnClickListener
        }
        // 开始/播放/保存点击
        val clubManager = ClubManagerInstance.getInstance()

        if (clubManager.isOnMic) {
            ToastDispatcher.show("麦上暂不支持录音/播放语音")
            return@OnClickListener
        }
        AppLogger.d("[Nolan] onAudioState click, current state = $audioState")
        ClubManagerInstance.getInstance().volume = 0f
        ClubManagerInstance.getInstance().stopAll()

        when (audioState) {
            0, 5 -> startRecording()
            1 -> audioLiveData.value?.let { VoicePlayer.getInstance(context).play(it.url) }
            2 -> VoicePlayer.getInstance(context).stop()
            4 -> saveRecording()
        }
    }

    /**
     * 上传音频
     */
    private fun uploadAudio() {
        val cardAudio: CardAudio? = audioLiveData.value
        if (cardAudio != null) {
            if (cardAudio.isLocale) {
                if (TextUtils.isEmpty(cardAudio.url)) {
                    AppLogger.d("上传的语音文件不存在！")
                    return
                }
                val localAudioUrl: String = cardAudio.url!!.replace("file://", "")
                val request = ChatVoiceBean(localAudioUrl)
                subscription = ChatUploader.getInstance().uploadVoice(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        setAudioState(3)
                    }.subscribe(UploadCallback(cardAudio, this), { it ->
                        // 上传异常
                        setAudioState(1)
                        ToastDispatcher.show("网络异常，稍后再试")
                    })
            } else {
                AppLogger.d("上传的语音非本地文件！")
            }
        }
    }
}

/**
 * Pads the seconds to two digits after a fixed 00 minute field, e.g. 7 gives 00:07.
 */
private fun formatSeconds(seconds: Int): String {
    return String.format("00:%02d", seconds)
}
