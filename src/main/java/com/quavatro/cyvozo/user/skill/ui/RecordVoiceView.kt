/*
 * Drives a voice-recording card: the user records a clip, short clips are rejected, longer ones
 * are uploaded, and the card then shows the clip's verification status with play and delete
 * controls. The view shares a SkillVoiceViewModel with its host FragmentActivity and redraws from
 * three LiveData streams: verification status, play-state events and duration. Recording is
 * started and stopped here through a SkillCardRecorder that writes to the per-user path in the
 * companion object. Observers are registered at construction and again on attach, and removed on
 * detach, where playback and recording also stop.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.ui.toast.CenterToast
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.business.audio.club.ClubManagerInstance
import com.quavatro.cyvozo.business.imchat.util.NullCheckUtils
import com.quavatro.cyvozo.common.storage.StorageUtils
import com.quavatro.cyvozo.common.util.HashUtil
import com.quavatro.cyvozo.common.util.SkillCardRecorder
import com.quavatro.cyvozo.common.widget.InkeLoadingView
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillRecordEditClick
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.card.SkillVoiceViewModel

class RecordVoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CyvoZoBaseView(context, attrs), View.OnClickListener {
    /**
     * Null until the first start with permissions granted; each such start replaces it with a new
     * recorder on voiceFilePath.
     */
    private var recorder: SkillCardRecorder? = null

    /**
     * Shared with the host activity, so other views of the same activity see the same verification
     * status and duration.
     */
    private var viewModel: SkillVoiceViewModel? = null

    /**
     * Keeping the observers in fields lets onDetachedFromWindow remove exactly the instances that
     * observeViewModel added.
     */
    private val verifyStatusObserver = Observer<Int?> { v -> setVoiceVerifyStatusText(v) }
    private val uiEventObserver = Observer<Int?> { v -> updatePlayState(v) }
    private val durationObserver = Observer<Long?> { v -> setPlayTimeText(v) }

    /**
     * Null before any attempt, true after a permission request, false after a start that
     * succeeded; stopRecording does nothing while it is true.
     */
    private var permissionRequested: Boolean? = null

    override fun onViewResume() {
        super.onViewResume()
        // State 7 is the not-playing layout, so the card always comes back from a resume in that
        // state.
        updatePlayState(7)
    }

    override fun onViewPause() {
        super.onViewPause()

        stopPlayback()
    }

    private fun stopPlayback() {
        // Only an actual playing widget is stopped, so calling this when idle leaves the
        // play-state layout untouched.
        if (viewModel?.getVoiceWidget()?.isPlaying == true) {
            viewModel?.getVoiceWidget()?.stop()

            updatePlayState(7)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Paired with observeViewModel in onAttachedToWindow, so a view that is detached and
        // reattached ends up with one registration per stream.
        viewModel?.verifyStatus?.removeObserver(verifyStatusObserver)
        viewModel?.uiEvent?.removeObserver(uiEventObserver)
        viewModel?.durationData?.removeObserver(durationObserver)

        stopPlayback()

        // Stops a recording still in progress when the view leaves the window.
        recorder?.stopRecording()
    }

    init {
        // The layout must be inflated before any findViewById below, or those lookups fail.
        setContentView(R.layout.view_record_voice)

        bindViewModel()

        findViewById<ImageView>(R.id.ivVoiceDelete).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clVoiceExist).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReapply).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btnRecordVoice).setOnClickListener(this)
        findViewById<CircleProgressBar>(R.id.pbRecording).setOnClickListener(this)
        // The observers are already registered by bindViewModel, so whatever this fetch publishes
        // reaches the card.
        viewModel?.fetchSkillCard()
        // The progress bar finishing on its own ends a recording the same way as tapping it.
        findViewById<CircleProgressBar>(R.id.pbRecording).onFinishListener = { stopRecording() }
    }

    private fun bindViewModel() {
        // The cast requires the view to be inflated with a FragmentActivity context; any other
        // context throws ClassCastException here.
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(SkillVoiceViewModel::class.java)

        observeViewModel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // LiveData ignores adding the same observer with the same owner twice, so calling this
        // after init is harmless and restores the observers after a detach.
        observeViewModel()
    }

    private fun observeViewModel() {
        val owner = context as FragmentActivity
        viewModel?.verifyStatus?.observe(owner, verifyStatusObserver)
        viewModel?.uiEvent?.observe(owner, uiEventObserver)
        viewModel?.durationData?.observe(owner, durationObserver)
    }

    private fun setPlayTimeText(v: Long?) {
        // Null or negative durations leave the current text as it is.
        if (v == null || v < 0) return

        findViewById<TextView>(R.id.tvVoicePlayTime).text = ResourceUtils.getString(R.string.record_voice_time_current, v)
    }

    private fun updatePlayState(i: Int?) {
        when (i) {
            // 6 is the playing layout: delete is hidden and the time label moves 47dp right into
            // the freed space.
            6 -> {
                findViewById<ImageView>(R.id.ivVoiceDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.voice_status_play)
                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvVoicePlayTime), "translationX", 0f, DensityUtils.dpToPx(ResourceUtils.getContext(), 47f).toFloat()).apply {
                    // A zero duration makes the animator jump straight to the end value, so it
                    // simply sets translationX.
                    duration = 0
                    start()
                }
            }
            // 7 reverses state 6: delete comes back and the label returns from 47dp to 0.
            7 -> {
                findViewById<ImageView>(R.id.ivVoiceDelete).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.voice_status_pause)
                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvVoicePlayTime), "translationX", DensityUtils.dpToPx(ResourceUtils.getContext(), 47f).toFloat(), 0f).apply {
                    duration = 0
                    start()
                }
            }
        }
        // Runs for every value, including ones with no case above; a null duration shows 0.
        setPlayTimeText(viewModel?.duration ?: 0L)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Tapping the icon or the clip area both go to toggleRecord, unless the user is on the
            // mic, where only a toast is shown.
            R.id.ivVoicePlay, R.id.clVoiceExist -> {
                //麦上不支持播放录音
                if (ClubManagerInstance.getInstance().isOnMic) {
                    CenterToast.getInstance().showToast("麦上暂不支持播放语音")
                    return
                }
                viewModel?.toggleRecord()
            }
            R.id.btnRecordVoice -> startRecording()
            R.id.pbRecording -> {
                stopRecording()
            }
            R.id.ivVoiceDelete -> {
                // Playback is stopped before the confirm dialog appears, so the audio does not
                // keep running behind it.
                if (viewModel?.getVoiceWidget()?.isPlaying == true) {
                    stopPlayback()
                }
                IkAlertDialog.Builder(context)
                        .setMessage(ResourceUtils.getString(R.string.voice_confirm_delete))
                        .setNegativeButton(ResourceUtils.getString(R.string.global_cancel), null)
                        .setPositiveButton(ResourceUtils.getString(R.string.confirm_2), DialogInterface.OnClickListener { dialog, which ->
                            viewModel?.deleteSkillVoice()
                            // The voice is deleted only on the positive button; cancel has no
                            // listener.
                            dialog.dismiss()
                        })
                        .create()
                        .show()
            }
            R.id.tvReapply -> {
                stopPlayback()
                // Uploads the file at the current user's fixed path again, not recorder.filePath.
                viewModel?.uploadVoice(voiceFilePath)
            }
        }
    }

    private fun startRecording() {
        //麦上不支持录音
        if (ClubManagerInstance.getInstance().isOnMic) {
            CenterToast.getInstance().showToast("麦上暂不支持录音")
            return
        }
        // When permissions are missing, only the denied subset is requested, with request code
        // 101, and recording does not start on this tap.
        if (!PermissionUtils.hasPermissions(*PermissionHelper.permissions)) {
            val deniedPermissions = PermissionHelper.getDeniedPermissions(context, PermissionHelper.permissions)
            if (!NullCheckUtils.isEmptyArray(deniedPermissions)) {
                PermissionUtils.requestPermissions(context, ResourceUtils.getString(R.string.apply_for_permission), 101, *deniedPermissions)
                permissionRequested = true
                return
            }
        } else {
            // With permissions granted, the recorder, the progress bar and state text 4 all start
            // together, and the permission flag is cleared.
            recorder = SkillCardRecorder(voiceFilePath)
            recorder?.startRecording()
            findViewById<CircleProgressBar>(R.id.pbRecording).start()
            showRecordingState(true)
            setRecordStatusText(4)
            permissionRequested = false
        }
    }

    private fun stopRecording() {
        val micState = ClubManagerInstance.getInstance().micState
        //按当前麦状态重新设置
        ClubManagerInstance.getInstance().setOnMic(micState)

        if (permissionRequested == true) return
        // Only a non-null recorder reporting not released continues; for a null recorder the call
        // yields null, which is not false, so nothing happens.
        if (recorder?.isReleased() == false) {
            val track = TrackSkillRecordEditClick()

            showRecordingState(false)
            recorder?.stopRecording()
            // Clips shorter than 3 seconds are rejected: 2 s shows error state 5 and schedules the
            // file's deletion, while 3 s goes on to upload; a null recorder counts as 0 s.
            if ((recorder?.getDurationSeconds() ?: 0L) < 3) {
                setRecordStatusText(5)

                recorder?.deleteFileDelayed()
                track.success = "no"
                Trackers.getInstance().sendTrackData(track)
                return
            }

            // The upload runs 500 ms after stopping; duration and file path are read from the
            // recorder at that moment, not when it is scheduled.
            postDelayed(Runnable {
                viewModel?.duration = recorder?.getDurationSeconds()
                viewModel?.uploadVoice(recorder?.filePath)
            }, 500)

            // Both outcomes send the same tracking event, with success set to "no" or "yes".
            track.success = "yes"
            Trackers.getInstance().sendTrackData(track)
        }
    }

    private fun showRecordingState(recording: Boolean) {
        if (recording) {
            findViewById<CircleProgressBar>(R.id.pbRecording).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.btnRecordVoice).visibility = View.GONE
        } else {
            findViewById<CircleProgressBar>(R.id.pbRecording).visibility = View.GONE
            // After recording stops, the spinner takes the progress bar's place until the
            // verification status observer resets visibility.
            findViewById<InkeLoadingView>(R.id.loading).visibility = View.VISIBLE
        }
    }

    private fun setRecordStatusText(i: Int) {
        // The visibilities below are a baseline for every state; each case then changes only what
        // it needs.
        findViewById<ImageButton>(R.id.btnRecordVoice).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRecordStatusTip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvVoiceVerifyStatus).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clVoiceExist).visibility = View.GONE
        findViewById<View>(R.id.voiceExistShadow).visibility = View.GONE
        findViewById<TextView>(R.id.tvRecordTip).visibility = View.GONE
        findViewById<InkeLoadingView>(R.id.loading).visibility = View.GONE


        when (i) {
            3 -> {
                // The ARGB hex literal is too large for Int, so Kotlin types it as Long; toInt()
                // wraps it to the signed int that setTextColor expects.
                findViewById<TextView>(R.id.tvRecordStatusTip).setTextColor(0xFF999999.toInt())
                findViewById<TextView>(R.id.tvRecordStatusTip).text = ResourceUtils.getString(R.string.record_voice_time_init)
                findViewById<TextView>(R.id.tvRecordTextStatus).text = ResourceUtils.getString(R.string.record_voice_status_init)
                findViewById<TextView>(R.id.tvRecordTextStatus).setTextColor(0xFF000000.toInt())
                findViewById<TextView>(R.id.tvRecordTip).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<TextView>(R.id.tvRecordStatusTip).setTextColor(0xFF999999.toInt())
                findViewById<TextView>(R.id.tvRecordStatusTip).text = ResourceUtils.getString(R.string.record_voice_status_doing)
                findViewById<TextView>(R.id.tvRecordTextStatus).text = ResourceUtils.getString(R.string.record_voice_status_init)
                findViewById<TextView>(R.id.tvRecordTextStatus).setTextColor(0xFF000000.toInt())

                // State 4 hides the record button again after the baseline showed it, leaving only
                // the progress bar as the stop control.
                findViewById<ImageButton>(R.id.btnRecordVoice).visibility = View.GONE
            }
            // State 5 keeps the record button from the baseline, so the user can record again
            // right away.
            5 -> {
                findViewById<TextView>(R.id.tvRecordStatusTip).setTextColor(0xFFFF5454.toInt())
                findViewById<TextView>(R.id.tvRecordStatusTip).text = ResourceUtils.getString(R.string.record_voice_time_error)
                findViewById<TextView>(R.id.tvRecordTextStatus).text = ResourceUtils.getString(R.string.record_voice_status_error)
                findViewById<TextView>(R.id.tvRecordTextStatus).setTextColor(0xFF000000.toInt())
            }
        }
    }

    private fun setVoiceVerifyStatusText(voiceVerifyStatus: Int?) {
        // Baseline for a voice that already exists: clip controls are visible and recording
        // controls are hidden.
        findViewById<ImageButton>(R.id.btnRecordVoice).visibility = View.GONE
        findViewById<TextView>(R.id.tvRecordStatusTip).visibility = View.GONE
        findViewById<TextView>(R.id.tvVoiceVerifyStatus).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clVoiceExist).visibility = View.VISIBLE
        findViewById<View>(R.id.voiceExistShadow).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvReapply).visibility = View.GONE
        findViewById<TextView>(R.id.tvRecordTip).visibility = View.GONE
        findViewById<InkeLoadingView>(R.id.loading).visibility = View.GONE
        findViewById<ImageView>(R.id.ivVoiceVerifySuccessTip).visibility = View.GONE

        when (voiceVerifyStatus) {
            -1 -> setRecordStatusText(3)
            1 -> {
                findViewById<TextView>(R.id.tvVoiceVerifyStatus).setTextColor(0xFF999999.toInt())
                findViewById<TextView>(R.id.tvVoiceVerifyStatus).text = ResourceUtils.getString(R.string.voice_verify_status_doing)

                findViewById<TextView>(R.id.tvRecordTextStatus).text = ResourceUtils.getString(R.string.record_voice_status_complete)
                findViewById<TextView>(R.id.tvRecordTextStatus).setTextColor(0xFF000000.toInt())
            }
            // Only status 2 shows the success tip icon; the baseline hides it for every other
            // status.
            2 -> {
                findViewById<TextView>(R.id.tvRecordTextStatus).text = ResourceUtils.getString(R.string.voice_verify_status_success)
                findViewById<TextView>(R.id.tvRecordTextStatus).setTextColor(0xFF000000.toInt())

                findViewById<TextView>(R.id.tvVoiceVerifyStatus).text = ResourceUtils.getString(R.string.voice_verify_status_success_tip)
                findViewById<TextView>(R.id.tvVoiceVerifyStatus).setTextColor(0xFFFF6793.toInt())

                findViewById<ImageView>(R.id.ivVoiceVerifySuccessTip).visibility = View.VISIBLE
            }
            // Only status 0 shows the reapply link; null or unlisted statuses keep the baseline
            // alone.
            0 -> {
                findViewById<TextView>(R.id.tvRecordTextStatus).text = ResourceUtils.getString(R.string.voice_verify_status_apply_fail)
                findViewById<TextView>(R.id.tvRecordTextStatus).setTextColor(0xFFFF404B.toInt())

                findViewById<TextView>(R.id.tvReapply).visibility = View.VISIBLE
            }
        }
    }

    companion object {
        /**
         * Companion values are computed on each access, with the user id current at that time.
         * They follow a later change of user.
         */
        val voiceDirectory: String get() = StorageUtils.getBaseDirectory() + UserManager.ins().userId
        /**
         * The file name is a hash of the user id with a .voc extension, so each user has one fixed
         * voice file that every new recording replaces.
         */
        val voiceFilePath: String get() = "$voiceDirectory/${HashUtil.hash("${UserManager.ins().userId}")}.voc"
    }
}
