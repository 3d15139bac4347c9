/*
 * Wraps an Android MediaPlayer and passes its callbacks to a single PlayerEventListener: buffering
 * percent, video size, playback position and numeric event codes. The object registers itself as
 * the player's listener for every callback. Once the player is prepared it starts playback,
 * records the duration and schedules a repeating task that reports the current position.
 * Completion, error and release cancel that task, and seek completion restarts it. Public methods
 * and the timer helpers are synchronized on the instance, because they share the player and timer
 * fields.
 */
package com.quavatro.cyvozo.mechanism.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.concurrent.scheduler.CancelableTask;
import com.quavatro.cyvozo.base.utils.concurrent.scheduler.TaskScheduler;

public class AndroidHLSPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private Context context = null;
    private MediaPlayer mediaPlayer = null;
    private WifiManager.WifiLock wifiLock = null;

    private TaskScheduler progressTimer = null;

    private CancelableTask progressTask = null;

    private int duration = 0;

    private boolean reportErrors = false;
    private PlayerEventListener listener = null;

    public interface PlayerEventListener {
        void onProgress(int progress);

        void onVideoSizeChanged(int width, int height);

        void onBuffering(int precent);

        void onEvent(int event);
    }

    public AndroidHLSPlayer(Context context) {
        this.context = context;
        this.mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        WifiManager wm = ResourceUtils.getWifiManager();
        // The Wi-Fi lock is created here, tagged with the class name; release() frees it only if
        // it is held at that point.
        this.wifiLock = wm.createWifiLock(1, "AndroidHLSPlayer");
    }

    public synchronized void setPlayerEventListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public synchronized void release() {
        // Timers are stopped before the player is released, so the progress task does not query a
        // released player; nulling mediaPlayer then makes later onPrepared calls return early and
        // getCurrentPosition return 0.
        stopTimers();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    public synchronized int getCurrentPosition() {
        // A paused or stopped player reports 0, not its last position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private synchronized void startProgressTimer() {
        // Any previous task and scheduler are cancelled first, so a seek completion during
        // playback replaces the old timer instead of adding a second one.
        stopTimers();
        progressTimer = new TaskScheduler();

        progressTask = new CancelableTask() {
            @Override
            public void run() {
                try {
                    // The check is repeated on every tick because the player may have been paused
                    // or released since scheduling; exceptions from the player or listener are
                    // printed rather than thrown into the scheduler.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if (listener != null) {
                            listener.onProgress(getCurrentPosition());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        progressTimer.schedule(progressTask, 0L, 1000L);

    }

    private synchronized void stopTimers() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onEvent(12288);
        }
        stopTimers();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Error events reach the listener only when reportErrors is true, which it is not by
        // default. Returning true marks the error as handled, so MediaPlayer does not follow it
        // with onCompletion.
        if (reportErrors && listener != null) {
            listener.onEvent(20480);
        }
        stopTimers();
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        // Guards against a prepare callback that arrives after release() has nulled the player.
        if (mediaPlayer == null) {
            return;
        }
        /** 重设下视频大小 **/
        if (listener != null && mp != null) {
            listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
        }

        mediaPlayer.start();
        // duration is read after start() and kept in the field.
        duration = mediaPlayer.getDuration();
        if (listener != null) {
            listener.onEvent(8192);
        }
        startProgressTimer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBuffering(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onEvent(16384);
        }
        // Playback position jumps after a seek, so the timer is restarted to resume progress
        // reports.
        startProgressTimer();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves every info event unhandled by this class.
        return false;
    }

}
