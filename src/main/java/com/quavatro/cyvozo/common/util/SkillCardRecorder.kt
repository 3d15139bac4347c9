/*
 * Records one microphone clip to filePath as mono AAC at 44100 Hz and 64000 bit/s, and tracks its
 * wall-clock duration. The constructor prepares the MediaRecorder. startRecording prepares and
 * starts it, and rebuilds it first if an earlier stop released it. stopRecording releases it at
 * once after a failed start, or otherwise after 300 ms, and then reapplies the club audio state.
 * isReleased becomes true only once that release has run.
 */
package com.quavatro.cyvozo.common.util

import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.logger.AppLogger
import java.io.File

class SkillCardRecorder constructor(val filePath: String) {
    private var recorder: MediaRecorder? = null
    private var startTime: Long = 0
    private var stopTime: Long = 0
    private var recordFailed: Boolean = false

    init {
        prepareRecorder()
    }

    // 准备MediaRecoder
    private fun prepareRecorder() {
        // Without mounted external storage no recorder is created, so recorder stays null and the
        // start and stop calls touch no device.
        if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            ToastDispatcher.show(ResourceUtils.getResources().getString(R.string.acco_download_sdcard_unavailable))
            return
        }
        // 先判断文件在有没有父目录，如果没有，先创建父目录
        val file = File(filePath)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        // 如果已经存在同名文件，先删除同名现有文件，覆盖
        if (file.exists()) {
            file.delete()
        }
        recorder = MediaRecorder()
        recorder?.apply {
            setAudioSource(MediaRecorder.AudioSource.MIC) // 设置麦克风
            setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioSamplingRate(44100)
            setAudioEncodingBitRate(64000)
            setAudioChannels(1)
            setOutputFile(filePath)
        }
    }

    // 开始录音
    fun startRecording() {
        AppLogger.d("[Milo] 开始技能卡录音")
        // Rebuilding here lets one instance record again after a stop released the recorder.
        if (recorder == null) prepareRecorder()
        startTime = System.currentTimeMillis()
        recordFailed = false
        try {
            recorder?.prepare()
            recorder?.start()
        } catch (e: Exception) {
            recordFailed = true
            e.printStackTrace()
            AppLogger.error(e, "[Milo] 技能卡录音失败")
        }
    }

    // 停止录音
    fun stopRecording() {
        stopTime = System.currentTimeMillis()
        if (recordFailed || recorder == null) {
            recorder?.reset()
            recorder?.release()
            recorder = null
            return
        }
        // The stop runs 300 ms later on the calling thread's Looper, so isReleased stays false
        // until then.
        Handler().postDelayed({
            try {
                try {
                    // A stop failure is only logged, and the release below still happens.
                    recorder?.stop()
                } catch (e: Exception) {
                    AppLogger.error(e, "[Milo] 技能卡录音写入文件失败")
                }
                recorder?.reset()
                recorder?.release()
                recorder = null
                ClubManagerInstance.getInstance().applyAudioState(ClubManagerInstance.getInstance().getAudioState())
                ClubManagerInstance.getInstance().refreshAudioState()
            } catch (e: Exception) {
                AppLogger.error(e, "[Milo] 技能卡录音写入文件失败")
            }
        }, 300)
    }

    // 是否已销毁MediaRecorder
    fun isReleased(): Boolean {
        return recorder == null
    }

    // 获取录音时长，秒
    fun getDurationSeconds(): Long {
        // Integer division truncates, so a 2900 ms clip gives 2.
        return (stopTime - startTime) / 1000
    }

    // 延时删除录音文件
    fun deleteFileDelayed() {
        // When called on the same thread as stopRecording, this 500 ms delete runs after the 300
        // ms release.
        Handler().postDelayed({
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        }, 500)
    }
}
