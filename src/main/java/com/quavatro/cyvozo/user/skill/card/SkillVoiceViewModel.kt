/*
 * Manages the skill-card voice clip: it plays a local or remote recording through VoicePlayer,
 * reads the card's voice review state, and uploads and submits a new recording. init subscribes to
 * the player's state LiveData with observeForever, and onCleared stops the player and removes that
 * observer. uploadVoice sends the local file, stores the returned URL in voiceLink, and then
 * applySkillVoice submits it together with the duration taken from the player. A boolean in MMKV
 * remembers whether the last submission failed, so fetchSkillCard can show status 0 when the
 * server sends no status. Results reach the screen through verifyStatus, uiEvent and durationData.
 */
package com.quavatro.cyvozo.user.skill.card

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.quavatro.cyvozo.base.ui.toast.CenterToast
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.network.download.DownloadModel
import com.quavatro.cyvozo.user.skill.SkillNetmanager
import com.quavatro.cyvozo.user.skill.ui.RecordVoiceView
import com.quavatro.cyvozo.user.skill.widget.VoicePlayer
import com.tencent.mmkv.MMKV
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.io.File

class SkillVoiceViewModel : ViewModel() {

    private var voiceLink: String? = null
    /**
     * Holds seconds, derived from the player when state 2 arrives, and is sent as an Int with the
     * apply request.
     */
    var duration: Long? = null
    /**
     * Set only by updateRecording; it only decides whether state 2 also emits uiEvent 6.
     */
    private var recording = false
    /**
     * May be null, which is why every use goes through a safe call.
     */
    private val voiceWidget = VoicePlayer.getInstance(ResourceUtils.getContext())
    val verifyStatus = MutableLiveData<Int>() // -1：未填写 0：申请失败 1：已提交
    val uiEvent = MutableLiveData<Int>() // 6：播放录音 7：播放录音结束
    val durationData = MutableLiveData<Long>()

    // 记录上次提交语音是否失败
    private val storage = MMKV.defaultMMKV()

    // 录音/播放情况
    private fun onPlayerStateChanged(playerState: VoicePlayer.PlayerState?) {
        // State 2 publishes the total length, state 3 publishes the remaining time, and state 5
        // emits uiEvent 7; any other state is ignored.
        when (playerState?.state) {
            2 -> {
                if (recording) uiEvent.value = 6

                // Integer division truncates: a duration of 12,800 ms becomes 12.
                duration = voiceWidget?.duration?.toLong()?.div(1000)

                durationData.value = duration
            }
            3 -> playerState?.let {
                // Gives the remaining whole seconds: a duration of 30,000 and a position of 12,500
                // give 17,500 / 1000 = 17.
                durationData.value = (it.duration - it.position) / 1000L
            }
            5 -> {
                uiEvent.value = 7
            }
        }
    }

    /**
     * Kept in a field so that onCleared can remove this same instance.
     */
    private val stateObserver = Observer<VoicePlayer.PlayerState?> {
        onPlayerStateChanged(it)
    }

    init {
        voiceWidget?.apply {
            // observeForever has no lifecycle owner. The player's LiveData keeps this observer,
            // and with it the ViewModel, until onCleared removes it.
            stateLiveData?.observeForever(stateObserver)
        }
    }

    fun getVoiceWidget() = voiceWidget

    fun toggleRecord() {
        // While a clip is playing this acts as stop and emits 7 itself. Otherwise it reloads the
        // clip with recording set to true.
        if (voiceWidget?.isPlaying == true) {
            voiceWidget.stop()
            uiEvent.value = 7
        } else {
            updateRecording(true)
        }
    }

    fun updateRecording(isRecording: Boolean) {
        recording = isRecording

        // Uses the remote link once it is known, from a fetch or an upload. Before that it falls
        // back to the local recording file.
        if (voiceLink.isNullOrEmpty()) {
            voiceWidget?.load(RecordVoiceView.voiceFilePath, isRecording)
        } else {
            voiceWidget?.load(voiceLink, isRecording)
        }
    }

    // 拉取技能卡数据
    fun fetchSkillCard() {
        SkillNetmanager.fetchUserInfo().map { it?.getData()?.user }.observeOn(AndroidSchedulers.mainThread()).subscribe({

            // Set before the null check, so a failed fetch still shows -1.
            verifyStatus.value = it?.skillCardInfo?.voiceInfo?.status ?: -1

            if (it == null) {
                CenterToast.getInstance().showToast("获取技能卡信息失败")
                return@subscribe
            }

            voiceLink = it.skillCardInfo?.voiceInfo?.link
            // The server's duration is published directly. When voiceInfo exists without a
            // duration, loading the clip lets the player report the length through state 2.
            if (it.skillCardInfo?.voiceInfo?.duration != null) {
                durationData.value = it.skillCardInfo?.voiceInfo?.duration?.toLong()
            } else {
                if (it.skillCardInfo?.voiceInfo != null) {
                    updateRecording(false)
                }
            }

            // 上次提交失败且后台没有状态时，显示提交失败
            if (storage.decodeBool("mmkv_voice_verify_status_apply_fail", false)) {
                // When the stored failure flag is set and the server has no status, the status
                // becomes 0 and the download check below is skipped.
                if (it.skillCardInfo?.voiceInfo?.status == null) {
                    verifyStatus.value = 0
                    if (it.skillCardInfo?.voiceInfo?.duration == null) {
                        updateRecording(false)
                    }
                    return@subscribe
                }
            }

            // Downloads only when a link exists and no file is present at the local recording
            // path.
            if (voiceLink?.isNotEmpty() == true && !fileExists()) {
                // 本地没有录音文件时下载语音
                SkillNetmanager.downloadVoice(voiceLink).observeOn(AndroidSchedulers.mainThread()).subscribe(DownloadSuccessAction, DownloadErrorAction)
            }
        }, FetchCardErrorAction)
    }

    private object FetchCardErrorAction : Action1<Throwable> {
        override fun call(t: Throwable?) {
            CenterToast.getInstance().showToast("网络较差，请稍后再试")
        }
    }

    private object DownloadSuccessAction : Action1<DownloadModel> {
        override fun call(t: DownloadModel?) {
            // Both outcomes fall through to the log line.
            if (t == null || !t.isDownloaded) {
                CenterToast.getInstance().showToast("语音下载失败")
            }

            AppLogger.log("recordVoiceModel?.downloadAudioFile：${t?.isDownloaded}")
        }
    }

    private object DownloadErrorAction : Action1<Throwable> {
        override fun call(t: Throwable?) {
            AppLogger.log("recordVoiceModel?.downloadAudioFile：${t?.message}")
        }
    }

    // 删除技能语音
    fun deleteSkillVoice() {
        SkillNetmanager.deleteSkillVoice().observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it?.getData() == null) {
                CenterToast.getInstance().showToast("删除语音失败")
                return@subscribe
            }

            // On success the status returns to -1 and the failure flag is cleared. Otherwise the
            // server's error_msg is shown.
            if (it.getData()?.isSuccess == true) {
                verifyStatus.value = -1
                storage.encode("mmkv_voice_verify_status_apply_fail", false)
                return@subscribe
            }

            CenterToast.getInstance().showToast(it.getData()?.error_msg)
        }, DeleteErrorAction)
    }

    private object DeleteErrorAction : Action1<Throwable> {
        override fun call(t: Throwable?) {
            CenterToast.getInstance().showToast("网络较差，请稍后再试")
        }
    }

    fun uploadVoice(localUrl: String?) {

        if (localUrl.isNullOrEmpty()) {
            AppLogger.log("uploadVoice localUrl is empty")
            return
        }

        SkillNetmanager.uploadVoice(localUrl).observeOn(AndroidSchedulers.mainThread()).subscribe({

            // A null upload result marks the submission as failed in both the LiveData and MMKV,
            // so later fetches still show 0.
            if (it == null) {
                durationData.value = duration
                verifyStatus.value = 0
                storage.encode("mmkv_voice_verify_status_apply_fail", true)
                CenterToast.getInstance().showToast("上传语音失败")
                return@subscribe
            }

            // Replacing voiceLink makes later updateRecording calls load the remote URL instead of
            // the local file.
            voiceLink = ChatUploader.getInstance().extractUrl(it)

            durationData.value = duration

            applySkillVoice(voiceLink)
        }, {
            CenterToast.getInstance().showToast("网络较差，请稍后再试")
            verifyStatus.value = 0
            storage.encode("mmkv_voice_verify_status_apply_fail", true)
        })
    }

    private fun applySkillVoice(link: String?) {

        // An empty extracted URL only logs; the status and the failure flag keep their previous
        // values.
        if (link.isNullOrEmpty()) {
            AppLogger.log("applySkillVoice link is empty")
            return
        }

        // Sends the player-derived seconds as an Int, or null if the player never reported a
        // length.
        SkillNetmanager.applySkillVoice(link, duration?.toInt()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it?.getData() == null) {
                CenterToast.getInstance().showToast("提交语音失败")
                verifyStatus.value = 0
                storage.encode("mmkv_voice_verify_status_apply_fail", true)
                return@subscribe
            }

            // Only an explicit success sets status 1 and clears the flag. A null body, a server
            // refusal or a stream error each set 0 and store true.
            if (it.getData()?.isSuccess == true) {
                verifyStatus.value = 1
                storage.encode("mmkv_voice_verify_status_apply_fail", false)
                AppLogger.log("deleteSkillVoice:${it.getData()?.isSuccess}")
                return@subscribe
            }

            CenterToast.getInstance().showToast(it.getData()?.error_msg)
            verifyStatus.value = 0
            storage.encode("mmkv_voice_verify_status_apply_fail", true)
        }, {
            CenterToast.getInstance().showToast("网络较差，请稍后再试")
            verifyStatus.value = 0
            storage.encode("mmkv_voice_verify_status_apply_fail", true)
        })
    }

    /**
     * Checks the same path that updateRecording falls back to.
     */
    private fun fileExists() = File(RecordVoiceView.voiceFilePath).exists()

    override fun onCleared() {
        super.onCleared()

        voiceWidget?.apply {
            stop()
            stateLiveData?.removeObserver(stateObserver)
        }
    }
}
