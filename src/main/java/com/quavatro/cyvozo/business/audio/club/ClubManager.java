package com.quavatro.cyvozo.business.audio.club;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseArray;

import com.quavatro.cyvozo.business.audio.club.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;
import com.quavatro.cyvozo.event.AppStatusEvent;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * State of the audio room the user is in (also while it runs in the floating window): the current
 * live, its seats and link state, the public messages kept for it, the gift-target selection, the
 * user's mic, and the room's music with its volume. One instance for the process.
 */
public class ClubManager {

    private static final String TAG = "ClubManager";
    /** How many public messages are kept for a room that is shown again. */
    static final int MAX_BACKUP_MESSAGES = 100;

    public static final int LINK_STATE_IDLE = 0;
    public static final int LINK_STATE_APPLYING = 1;
    public static final int LINK_STATE_LINKED = 2;

    private static final ClubManager INSTANCE = new ClubManager();

    public static ClubManager getInstance() {
        return INSTANCE;
    }

    private LiveModel currentLive;
    private int linkState = LINK_STATE_IDLE;
    private boolean micOpen;
    private final LinkedList<PublicMessage> backupMessages = new LinkedList<>();

    private boolean selectAll;
    private final Set<Integer> selectedUids = new HashSet<>();

    private MediaPlayer player;
    private String playingUrl;
    private float volume = 1.0F;
    /** A volume that replaces {@link #volume} until setVolume is called; below 0 when none. */
    private float tempVolume = -1.0F;
    private boolean voicePlaying;
    private boolean stopped;

    ClubManager() {
    }

    // --- current room ---

    public synchronized void setCurrentLive(LiveModel live) {
        if (currentLive != null && (live == null || !same(currentLive.id, live.id))) {
            clearRoom();
        }
        currentLive = live;
        stopped = false;
    }

    public synchronized LiveModel getLiveModel() {
        return currentLive;
    }

    public synchronized String getLiveId() {
        return currentLive == null ? "" : nonNull(currentLive.id);
    }

    public String getCurrentLiveId() {
        return getLiveId();
    }

    public String getCurrentRoomId() {
        return getLiveId();
    }

    public String getRoomId() {
        return getLiveId();
    }

    public synchronized String getShowId() {
        return currentLive == null ? "" : nonNull(String.valueOf(currentLive.show_id));
    }

    public String getCurrentShowId() {
        return getShowId();
    }

    /** The room's seat mode (its slot count), 0 without a room. */
    public synchronized int getRoomMode() {
        return currentLive == null ? 0 : currentLive.slot;
    }

    public synchronized void updateRoomBg(RoomBgInfo bgInfo) {
        if (currentLive != null && bgInfo != null) {
            currentLive.bg = bgInfo;
        }
    }

    /** A room can be created when the user is in no room. */
    public synchronized boolean isCreateEnabled() {
        return currentLive == null;
    }

    /** The user may also (re)open a room from inside the room he owns. */
    public synchronized boolean isCreateAllowed() {
        return currentLive != null && currentLive.creator != null
                && currentLive.creator.id == UserManager.getInstance().getUid();
    }

    // --- seats, link and mic ---

    /** The seat (slt) of uid among the room's seated users ({@link #getLinkUsers}), -1 when uid is on no seat. */
    public synchronized int getMicIndex(int uid) {
        for (AudioLinkInfo info : getLinkUsers()) {
            if (info != null && info.u != null && info.u.id == uid) {
                return info.slt;
            }
        }
        return -1;
    }

    public synchronized boolean hasUserOnSeat() {
        return !getLinkUsers().isEmpty();
    }

    public boolean isOnMic() {
        return getMicIndex(UserManager.getInstance().getUid()) >= 0;
    }

    public synchronized int getLinkState() {
        return linkState;
    }

    public synchronized void setLinkState(int linkState) {
        this.linkState = linkState;
    }

    public synchronized boolean isLinking() {
        return linkState != LINK_STATE_IDLE;
    }

    /** In club mode the user holds or asks for a seat, so the room pager must not swipe away. */
    public boolean isClubMode() {
        return isLinking() || isOnMic();
    }

    /** Whether the user's mic is open (meaningful while on a seat). */
    public synchronized boolean getMicState() {
        return micOpen && isOnMic();
    }

    public synchronized void setOnMic(boolean open) {
        micOpen = open;
    }

    // --- the room screen's link manager ---

    private ClubLinkManager linkManager;

    /** A new link manager for the room screen; the one before it is released. */
    public synchronized ClubLinkManager createLinkManager(android.app.Activity activity, LiveModel live) {
        if (linkManager != null) {
            linkManager.release();
        }
        linkManager = new ClubLinkManager(activity, live);
        return linkManager;
    }

    /** The users on the room's seats as the link manager knows them, empty without one. */
    public synchronized java.util.List<AudioLinkInfo> getLinkUsers() {
        return linkManager == null ? new java.util.ArrayList<>() : linkManager.getLinkUsers();
    }

    /** The link's music controller, null while no room screen holds a link manager. */
    public synchronized com.quavatro.cyvozo.business.audio.club.music.ClubMusicController getMusicController() {
        return linkManager == null ? null : linkManager.getMusicController();
    }

    // --- public messages ---

    /** Keeps msg for the current room so its chat can be shown again; the oldest go first. */
    public synchronized void backupMessage(PublicMessage msg) {
        if (msg == null || currentLive == null || (msg.liveId != null && !same(msg.liveId, currentLive.id))) {
            return;
        }
        backupMessages.addLast(msg);
        while (backupMessages.size() > MAX_BACKUP_MESSAGES) {
            backupMessages.removeFirst();
        }
    }

    public void addMessage(PublicMessage msg) {
        backupMessage(msg);
    }

    /** Sends a message of the user to the room, keeping it locally as well. */
    public void sendMessage(PublicMessage msg) {
        if (msg == null) {
            return;
        }
        msg.isLocalMessage = true;
        backupMessage(msg);
        RoomGiftApi.sendMessage(msg.content, msg.toUserId, msg.privilege_info);
    }

    /** The favourite prompt at position was clicked and leaves the chat. */
    public synchronized void onFavoriteMessageClick(int position) {
        if (position >= 0 && position < backupMessages.size()) {
            backupMessages.remove(position);
        }
    }

    // --- gift targets ---

    /** Several gift targets can be picked when more than one user is on a seat. */
    public synchronized boolean isMultiSelect() {
        return getLinkUsers().size() > 1;
    }

    public synchronized boolean canSelect(LiveLinkModel link) {
        return link != null && link.user != null && (selectAll || selectedUids.contains(link.user.id));
    }

    public synchronized boolean isSelected(LiveLinkModel link) {
        return link != null && link.user != null && selectedUids.contains(link.user.id);
    }

    public synchronized void setSelectedLinks(SparseArray<LiveLinkModel> links) {
        selectedUids.clear();
        if (links == null) {
            return;
        }
        for (int i = 0; i < links.size(); i++) {
            LiveLinkModel link = links.valueAt(i);
            if (link != null && link.user != null) {
                selectedUids.add(link.user.id);
            }
        }
    }

    public synchronized void clearSelected() {
        selectedUids.clear();
    }

    public synchronized boolean hasSelection() {
        return !selectedUids.isEmpty();
    }

    public boolean hasSelectedUser() {
        return hasSelection();
    }

    public synchronized boolean isSelectAll() {
        return selectAll;
    }

    public synchronized void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public synchronized void toggleSelectAll() {
        selectAll = !selectAll;
    }

    // --- music and volume ---

    public synchronized void play(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        stopPlayer();
        stopped = false;
        playingUrl = url;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mp.setDataSource(url);
            mp.setOnPreparedListener(prepared -> {
                synchronized (ClubManager.this) {
                    if (player == prepared && !stopped) {
                        applyVolume();
                        prepared.start();
                    }
                }
            });
            mp.setOnErrorListener((failed, what, extra) -> {
                synchronized (ClubManager.this) {
                    Log.w(TAG, "music error " + what + "/" + extra + " for " + playingUrl);
                    if (player == failed) {
                        stopPlayer();
                    }
                }
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + url + ": " + e);
            stopPlayer();
        }
    }

    /** Plays url unless it is already the music in hand. */
    public synchronized void switchTo(String url) {
        if (player != null && url != null && url.equals(playingUrl)) {
            return;
        }
        play(url);
    }

    public synchronized void pause() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "pause: " + e);
            }
        }
    }

    public synchronized void stop() {
        stopPlayer();
    }

    public synchronized void stopAll() {
        stopPlayer();
        voicePlaying = false;
        tempVolume = -1.0F;
    }

    public synchronized void setStopped(boolean stopped) {
        this.stopped = stopped;
        if (stopped) {
            pause();
        }
    }

    public synchronized float getVolume() {
        return volume;
    }

    /** Sets the room volume (0 to 1) and drops any temporary volume. */
    public synchronized void setVolume(float volume) {
        this.volume = Math.max(0.0F, Math.min(1.0F, volume));
        this.tempVolume = -1.0F;
        applyVolume();
    }

    /** Sets the room volume from a percentage (0 to 100), as the playlist's volume bar gives it. */
    public void setVolume(int percent) {
        setVolume(percent / 100.0F);
    }

    /** A volume used until the next setVolume, e.g. 0 while a voice card plays. */
    public synchronized void setTempVolume(float volume) {
        this.tempVolume = Math.max(0.0F, Math.min(1.0F, volume));
        applyVolume();
    }

    public synchronized void onVoicePlayStart() {
        voicePlaying = true;
        applyVolume();
    }

    public synchronized void onVoicePlayStop() {
        voicePlaying = false;
        applyVolume();
    }

    /** The room audio as it is now, to be put back after a recording. */
    public synchronized AudioState getAudioState() {
        return new AudioState(volume, tempVolume, micOpen);
    }

    public synchronized void applyAudioState(AudioState state) {
        if (state == null) {
            return;
        }
        volume = state.volume;
        tempVolume = state.tempVolume;
        micOpen = state.micOpen;
    }

    /** Pushes the volume in force to the player again. */
    public synchronized void refreshAudioState() {
        applyVolume();
    }

    /** Back in the foreground, the player gets the volume in force again. */
    public synchronized void onAppStatusChanged(AppStatusEvent.Status status) {
        if (status == AppStatusEvent.Status.FOREGROUND) {
            applyVolume();
        }
    }

    private float effectiveVolume() {
        if (voicePlaying || stopped) {
            return 0.0F;
        }
        return tempVolume >= 0.0F ? tempVolume : volume;
    }

    private void applyVolume() {
        if (player == null) {
            return;
        }
        float v = effectiveVolume();
        try {
            player.setVolume(v, v);
        } catch (IllegalStateException e) {
            Log.w(TAG, "volume: " + e);
        }
    }

    private void stopPlayer() {
        MediaPlayer mp = player;
        player = null;
        playingUrl = null;
        if (mp != null) {
            try {
                mp.reset();
            } catch (IllegalStateException ignored) {
                // released already
            }
            mp.release();
        }
    }

    // --- leaving ---

    /** Leaves the user's link, mic and music; the room itself stays current (e.g. floating window). */
    public synchronized void releaseClub() {
        stopPlayer();
        linkState = LINK_STATE_IDLE;
        micOpen = false;
        clearSelected();
        selectAll = false;
    }

    /** Forgets the current room and what was kept for it. */
    public synchronized void resetRoomState() {
        clearRoom();
        currentLive = null;
    }

    /** The room is closed: nothing of it is kept. */
    public synchronized void release() {
        if (linkManager != null) {
            linkManager.release();
            linkManager = null;
        }
        releaseClub();
        resetRoomState();
        voicePlaying = false;
        tempVolume = -1.0F;
    }

    /** The account changed: back to a fresh state, with the volume at full. */
    public synchronized void reset() {
        release();
        volume = 1.0F;
        stopped = false;
    }

    private void clearRoom() {
        backupMessages.clear();
        linkState = LINK_STATE_IDLE;
        selectedUids.clear();
        selectAll = false;
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Room audio settings that a recording changes and puts back. */
    public static final class AudioState {
        final float volume;
        final float tempVolume;
        final boolean micOpen;

        AudioState(float volume, float tempVolume, boolean micOpen) {
            this.volume = volume;
            this.tempVolume = tempVolume;
            this.micOpen = micOpen;
        }
    }
}
