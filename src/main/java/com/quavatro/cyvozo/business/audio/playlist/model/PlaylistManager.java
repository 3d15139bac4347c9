package com.quavatro.cyvozo.business.audio.playlist.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.room.acco.model.manager.VolumeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import rx.Observable;

/**
 * The room's playlist and its playback state: the songs (kept in a file of the app, so they stay
 * across rooms and starts), the current song and its index, the play mode (0 in order, 1 one song,
 * 2 random), whether it plays or is paused and since when, the accompaniment volume and the room it
 * plays in. One instance for the process, so the playlist dialog finds its state again.
 */
public class PlaylistManager {

    private static final String TAG = "PlaylistManager";
    static final String FILE_NAME = "audio_room_playlist.json";
    private static final PlaylistManager INSTANCE = new PlaylistManager();

    public static PlaylistManager getInstance() {
        return INSTANCE;
    }

    private final Gson gson = new Gson();
    private ArrayList<PlaylistItem> playlistItems = new ArrayList<>();
    private PlaylistItem currentItem;
    private int currentIndex;
    private int playMode;
    private boolean playing;
    private boolean paused;
    private long playStartTime;
    private VolumeModel volumeModel;
    private boolean volumeDirty;
    private String roomId;

    PlaylistManager() {
    }

    // --- the stored songs ---

    /** The songs kept in the playlist file, oldest first. */
    public synchronized ArrayList<PlaylistItem> loadItems() {
        File file = file();
        if (file == null || !file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            ArrayList<PlaylistItem> items = gson.fromJson(reader, new TypeToken<ArrayList<PlaylistItem>>() {
            }.getType());
            return items == null ? new ArrayList<>() : items;
        } catch (Exception e) {
            Log.w(TAG, "cannot read the playlist: " + e);
            return new ArrayList<>();
        }
    }

    /** Adds item (a song already in the list is not added twice); emits the number of songs. */
    public Observable<Integer> addItem(final PlaylistItem item) {
        return Observable.fromCallable(() -> {
            synchronized (PlaylistManager.this) {
                ArrayList<PlaylistItem> items = loadItems();
                if (item != null && !items.contains(item)) {
                    item.selected = false;
                    items.add(item);
                    saveItems(items);
                }
                return items.size();
            }
        });
    }

    /** Takes item out of the stored playlist. */
    public synchronized void removeItem(PlaylistItem item) {
        ArrayList<PlaylistItem> items = loadItems();
        if (items.remove(item)) {
            saveItems(items);
        }
        playlistItems.remove(item);
    }

    public synchronized void saveItems(ArrayList<PlaylistItem> items) {
        File file = file();
        if (file == null) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(items, writer);
        } catch (Exception e) {
            Log.w(TAG, "cannot write the playlist: " + e);
        }
    }

    private static File file() {
        Context context = AppUtils.getContext();
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    // --- the list the dialog shows ---

    public synchronized void setPlaylist(ArrayList<PlaylistItem> items) {
        playlistItems = items == null ? new ArrayList<>() : items;
    }

    public synchronized ArrayList<PlaylistItem> getPlaylistItems() {
        return playlistItems;
    }

    public synchronized PlaylistItem getCurrentItem() {
        return currentItem;
    }

    public synchronized void setCurrentItem(PlaylistItem currentItem) {
        this.currentItem = currentItem;
    }

    public synchronized void clearCurrentItem() {
        currentItem = null;
        currentIndex = 0;
    }

    public synchronized void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public synchronized int getPlayMode() {
        return playMode;
    }

    public synchronized void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    // --- playback ---

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** The player still holds the current song: it plays or is paused, not stopped. */
    public synchronized boolean isSourceLoaded() {
        return playing || paused;
    }

    public synchronized long getPlayStartTime() {
        return playStartTime;
    }

    public synchronized void setPlayStartTime(long playStartTime) {
        this.playStartTime = playStartTime;
    }

    public synchronized VolumeModel getVolumeModel() {
        return volumeModel;
    }

    public synchronized void setVolumeModel(VolumeModel volumeModel) {
        this.volumeModel = volumeModel;
    }

    /** A volume change waits for the next play. */
    public synchronized boolean isVolumeDirty() {
        return volumeDirty;
    }

    public synchronized void setVolumeDirty(boolean volumeDirty) {
        this.volumeDirty = volumeDirty;
    }

    public synchronized void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** The room is left: playback state goes, the stored songs and play mode stay. */
    public synchronized void release() {
        playing = false;
        paused = false;
        playStartTime = 0;
        currentItem = null;
        currentIndex = 0;
        playlistItems = new ArrayList<>();
        roomId = null;
    }
}
