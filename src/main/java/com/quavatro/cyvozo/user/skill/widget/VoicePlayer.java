/*
 * Plays one voice clip at a time from a URI with a single reused MediaPlayer and audio session,
 * and publishes snapshots of its progress as PlayerState values. Callers start through play,
 * playWithDuration or load. loadUri opens the source asynchronously, and startPlayback either
 * starts at once or leaves targetState at playing so onPrepared starts it. A main-looper handler
 * republishes state every 200 ms from loading until stop, completion or error end it with one
 * final update. A forever observer on the live data sets a temporary club volume of zero while a
 * clip plays and restores the stored volume otherwise.
 */
package com.quavatro.cyvozo.user.skill.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.logger.AppLogger;

/**
 * Singleton voice player that publishes its playback state through a live data.
 */
public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static volatile VoicePlayer instance;

    // all possible internal states
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_COMPLETED = 5;

    /**
     * currentState is what the player has reached; targetState is what the caller asked for, kept
     * so a play request made during preparation is honoured later.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private Uri sourceUri;
    private int audioSessionId;
    private int useAudioFocus = 1;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    private static final int MSG_STOP = 8264;
    private static final int MSG_FINISH = 16534;
    private static final int INTERVAL_PLAY = 200;

    private int durationOverride = -1;

    private MutableLiveData<PlayerState> stateLiveData = new MutableLiveData<>();

    private static void clubAudioTrack(PlayerState playerState) {
        if (playerState == null) {
            return;
        }

        if (playerState.playing) {
            ClubManager.getInstance().setTempVolume(0.0F);
            ClubManager.getInstance().onVoicePlayStart();
        } else {
            ClubManager.getInstance().setVolume(ClubManager.getInstance().getVolume());
            ClubManager.getInstance().onVoicePlayStop();
        }
    }

    private VoicePlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // observeForever has no lifecycle owner, so the observer lives as long as this singleton.
        stateLiveData.observeForever(VoicePlayer::clubAudioTrack);
    }

    /**
     * Double-checked locking on a volatile field; only the first context passed is used, to obtain
     * the AudioManager.
     */
    public static VoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer(context);
                }
            }
        }
        return instance;
    }

    public MutableLiveData<PlayerState> getStateLiveData() {
        return stateLiveData;
    }

    public void playWithDuration(String sourceUrl, int duration) {
        // Converts seconds to ms plus 200, e.g. 5 gives 5200. play and load clear it, so the
        // value applies only to this clip. getDuration reports the larger of
        // this and the real duration.
        play(sourceUrl);
        durationOverride = duration * 1000 + INTERVAL_PLAY;
    }

    public void play(String sourceUrl) {
        durationOverride = -1;
        Uri sourceUri = Uri.parse(sourceUrl);
        loadUri(sourceUri, true);
    }

    public void load(String sourceUrl, boolean startNow) {
        durationOverride = -1;
        Uri sourceUri = Uri.parse(sourceUrl);
        loadUri(sourceUri, startNow);
    }

    private void loadUri(Uri sourceUri, boolean startNow) {
        // Removing pending MSG_STOP first keeps a single periodic update loop; the first update
        // comes 200 ms later.
        handler.removeMessages(MSG_STOP);
        handler.sendEmptyMessageDelayed(MSG_STOP, INTERVAL_PLAY);

        this.sourceUri = sourceUri;
        openSource();
        if (startNow) {
            startPlayback();
        }
    }

    private void startPlayback() {
        // Right after openSource the player is still preparing, so here only targetState is set,
        // and onPrepared calls back into this method.
        if (isInPlaybackState()) {
            if (sourceUri != null) {
                AppLogger.d("skillCardPlay:-" + "start()" + sourceUri.toString());
            }
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void stop() {
        resetMediaPlayer();
        // Ending the periodic loop and then publishing once leaves observers with a final idle,
        // not-playing snapshot.
        handler.removeMessages(MSG_STOP);

        publishState();
    }

    private void openSource() {
        if (sourceUri == null) {
            return;
        }

        /* Release any resource from previous MediaPlayer */
        resetMediaPlayer();

        // resetMediaPlayer creates the player on first use, so mediaPlayer is non-null from here.
        try {
            /* Reuse the same audio session for every source */
            if (audioSessionId != 0) {
                // Applies the first recorded session id to the player on each later open.
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            /* Register the player callbacks */
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            /* Set the data source for the media player */
            mediaPlayer.setDataSource(sourceUri.toString());
            /* Load the media resource asynchronously. Callback is invoked once
            prepared. */
            mediaPlayer.prepareAsync();
            /* Set the state to preparing */
            currentState = STATE_PREPARING;
        } catch (Exception exception) {
            /* Handle and report the error condition. */
            AppLogger.d("VoicePlayer, Unable to open content: " + sourceUri + ", " + exception.getMessage());

            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            // Routes the failure through onError with what 1, which equals
            // MediaPlayer.MEDIA_ERROR_UNKNOWN, so observers and the user see the same error path
            // as a playback failure.
            onError(mediaPlayer, 1, 0);
        }
    }

    private void resetMediaPlayer() {
        if (sourceUri != null) {
            AppLogger.d("skillCardPlay:-" + "resetMediaPlayer()" + sourceUri.toString());
        }
        if (mediaPlayer != null) {
            // reset returns the existing player to the idle state so it can take a new data
            // source; a player is created only the first time.
            mediaPlayer.reset();
            if (useAudioFocus != 0) {
                audioManager.abandonAudioFocus(null);
            }
        } else {
            mediaPlayer = new MediaPlayer();
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        currentState = STATE_COMPLETED;
        targetState = STATE_COMPLETED;

        handler.removeMessages(MSG_STOP);
        // MSG_FINISH publishes exactly one last snapshot showing the completed state.
        handler.sendEmptyMessage(MSG_FINISH);

        ClubManager.getInstance().setVolume(ClubManager.getInstance().getVolume());

        if (useAudioFocus != 0) {
            audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.d("VoicePlayer onError: " + what + "," + extra);

        currentState = STATE_ERROR;
        targetState = STATE_ERROR;

        handler.removeMessages(MSG_STOP);
        handler.sendEmptyMessage(MSG_FINISH);
        ClubManager.getInstance().setVolume(ClubManager.getInstance().getVolume());

        ToastDispatcher.show("语音播放失败，err:[" + what + "," + extra + "]");
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        currentState = STATE_PREPARED;
        publishState();

        // targetState is playing when play, or load with startNow, asked for playback before
        // preparation ended.
        if (targetState == STATE_PLAYING) {
            startPlayback();
        }
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            int duration = mediaPlayer.getDuration();
            // Example: a real length of 4800 ms with an override of 5200 reports 5200; with no
            // override, -1 leaves the real length. Returns -1 before the player is prepared or
            // after an error.
            return Math.max(durationOverride, duration);
        } else {
            return -1;
        }
    }

    public boolean isPlaying() {
        return (isInPlaybackState() && mediaPlayer.isPlaying());
    }

    private boolean isInPlaybackState() {
        // Prepared, playing and completed count as playback states, so position and duration are
        // read from the player only then.
        return (mediaPlayer != null &&
            currentState != STATE_ERROR &&
            currentState != STATE_IDLE &&
            currentState != STATE_PREPARING);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_STOP == msg.what) {
                publishState();
                sendEmptyMessageDelayed(MSG_STOP, INTERVAL_PLAY);
            } else if (MSG_FINISH == msg.what) {
                publishState();
            }
        }
    };

    private void publishState() {
        PlayerState playerState = new PlayerState();
        playerState.uri = sourceUri;
        playerState.playing = isPlaying();
        playerState.position = getCurrentPosition();
        playerState.duration = getDuration();
        playerState.state = currentState;

        // LiveData.setValue must be called on the main thread.
        stateLiveData.setValue(playerState);
    }

    /**
     * Snapshot sent to observers: position and duration are in milliseconds (0 and -1 outside
     * playback states), and state holds one of the STATE constants.
     */
    public static class PlayerState {
        public int position;
        public int duration;
        public Uri uri;
        public boolean playing;
        public int state;
    }

}
