/*
 * Turns a press on a text view into an AAC recording in an MPEG-4 file in the app cache. Touch
 * down starts the recorder and touch up or cancel stops it. stopRecording then picks one outcome
 * from the elapsed time and whether recording worked: a finished file handed to the listener, a
 * tap event, or no callback, and the file is deleted in the last two cases. The recorder, output
 * file and start time are the state shared between the start and stop steps.
 */
package com.quavatro.cyvozo.business.imchat.ui.view.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

/**
 * Hold to record a voice message, release to send it. A press shorter than one second records
 * nothing and counts as a tap, which the listener hears as onVoiceButtonClick (the chat shows a
 * "hold to talk" tip then).
 */
public class MessageVoiceButton extends AppCompatTextView {

    private static final long MIN_RECORD_MS = 1000;

    private VoiceListener listener;
    private MediaRecorder recorder;
    private File output;
    private long startedAt;

    public MessageVoiceButton(Context context) {
        super(context);
    }

    public MessageVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoiceListener(VoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, moves included, keeps the rest of the gesture coming to
        // this view, so up or cancel reaches stopRecording.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                stopRecording(event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                return true;
            default:
                return true;
        }
    }

    private void startRecording() {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the measured length.
        startedAt = SystemClock.elapsedRealtime();
        output = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        // The listener hears the start before the recorder is set up, so it hears it even when
        // setup fails.
        if (listener != null) listener.onRecordStart();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(output.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // After a failed setup recorder is null, which stopRecording reads as no recording.
            releaseRecorder();
        }
    }

    private void stopRecording(boolean cancelled) {
        long elapsed = SystemClock.elapsedRealtime() - startedAt;
        boolean recorded = recorder != null;
        if (recorded) {
            try {
                // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded;
                // that case is treated like a failed recording.
                recorder.stop();
            } catch (RuntimeException e) {
                recorded = false;
            }
        }
        releaseRecorder();
        // Example: an up after 600 ms gives a tap. A cancel of any length gives no callback, and
        // so does a failed recorder held past one second.
        if (cancelled || elapsed < MIN_RECORD_MS || !recorded) {
            if (output != null) output.delete();
            if (!cancelled && elapsed < MIN_RECORD_MS && listener != null) listener.onVoiceButtonClick(this);
            return;
        }
        // Duration is truncated to whole seconds, e.g. 2700 ms gives 2.
        if (listener != null) listener.onRecordFinish(output.getAbsolutePath(), (int) (elapsed / 1000));
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            // Clearing the field stops a later stop or release from touching a recorder that is
            // already released.
            recorder = null;
        }
    }
}
