/*
 * Wraps one MediaPlayer to play an audio file from a path, with pause, resume, stop and optional
 * looping. play resets the player, sets the path and prepares synchronously, and only then
 * attaches PreparedListener. That listener starts playback and seeks to the saved position.
 * mCurrentPositon is shared state: pause and stop save into it, and resume and the listener read
 * it.
 */
package com.quavatro.meelivevideo;

import android.media.MediaPlayer;
import android.text.TextUtils;

public class AudioPlayer {
    private String mPath;
    private MediaPlayer mediaPlayer;
    /**
     * Position in milliseconds from getCurrentPosition. pause and stop set it, and startPalyer
     * clears it to 0.
     */
    private int mCurrentPositon;
    private boolean isPause;
    private boolean isLoop = false;

    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When looping, start() from the completed state plays the file again from the
                // beginning.
                if(isLoop) {
                    try {
                        mp.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void startPalyer(String path) {
        if (!TextUtils.isEmpty(path)) {
            mPath = path;
            // While the player is already playing, the new path is only recorded and the current
            // sound goes on.
            if (!mediaPlayer.isPlaying()) {
                    mCurrentPositon = 0;
                    play(mCurrentPositon);
            }
        }
    }

    private void play(int position) {
        try {
            isPause = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mPath);
            if (position != 0) {
                mediaPlayer.seekTo(position);
            }
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new PreparedListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && !TextUtils.isEmpty(mPath)) {
            // Seeks back to the point saved by pause or stop before starting again.
            mediaPlayer.seekTo(mCurrentPositon);
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !TextUtils.isEmpty(mPath)) {
            mediaPlayer.pause();
            mCurrentPositon = mediaPlayer.getCurrentPosition();
            isPause = true;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // The position is saved before stopping. Calling prepare afterwards returns the player
            // to a prepared state, so resume can start it again.
            mCurrentPositon = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlayer() {
        // Reports false once the player field is null.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    public void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                mediaPlayer.start();
                // Seeks only for a saved position above 0, and startPalyer always passes 0.
                if (mCurrentPositon > 0) {
                    mediaPlayer.seekTo(mCurrentPositon);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLoop(boolean loop){
        isLoop = loop;
    }
    public String getPath(){
        return mPath;
    }

}
