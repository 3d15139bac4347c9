/*
 * Bottom-sheet dialog that lists the room's playlist and drives playback through ClubManager.
 * PlaylistPresenter loads the items and calls back showPlaylist or showEmpty. The dialog keeps the
 * list, the current item and its index, and mirrors them into the shared PlaylistManager. That
 * manager also holds playing, paused, play mode, volume and play start time, which outlive the
 * dialog. Buttons, item taps and the track-end event 3010 all lead to playItem, which plays a
 * cached accompaniment or a plain URL and then records the new current item. show registers the
 * listeners; only unregisterListeners removes them.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.audio.AudioLogger;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.playlist.event.PlaylistChangeEvent;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistPlayEvent;
import com.quavatro.cyvozo.business.audio.playlist.presenter.PlaylistPresenter;
import com.quavatro.cyvozo.business.audio.playlist.presenter.PlaylistView;
import com.quavatro.cyvozo.business.audio.playlist.sync.PlaylistSyncManager;
import com.quavatro.cyvozo.business.room.acco.AccoHelper;
import com.quavatro.cyvozo.business.room.acco.model.manager.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.model.manager.VolumeModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.widget.dialog.CustomBottomSheetDialog;
import com.quavatro.cyvozo.entity.acco.AccoModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.seven.SevenDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AudioRoomPlaylistDialog extends CustomBottomSheetDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaylistView, PlaylistAdapter.PlaylistAdapterListener {

    private PlaylistPresenter presenter;
    private VolumeModel volumeModel;

    private RecyclerView playlistView;
    private SeekBar volumeSeekBar;
    private LinearLayout operContainer;
    private ImageView addButton;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView playModeButton;
    private TextView addBtnText;
    private TextView addTipText;

    private PlaylistAdapter playlistAdapter;
    private ArrayList<PlaylistItem> playlistItems;
    // 播放状态：0-顺序播放；1-单曲循环；2-随机播放
    private int playMode = 0;
    private Context context;
    private PlaylistItem currentItem;
    /**
     * Last volume the user dragged to. Only user drags write it, and it is saved when the drag
     * ends.
     */
    private int seekProgress;
    /**
     * Position of currentItem in playlistItems. Previous, next and random step from it, so each
     * change is also written to PlaylistManager.setCurrentIndex.
     */
    private int currentIndex;

    public AudioRoomPlaylistDialog(Context context) {
        super(context, R.style.Room_User_BottomShowDialog);
        setContentView(R.layout.audio_room_playlist);

        // A dim amount of zero leaves the content behind the sheet undimmed.
        getWindow().setDimAmount(0.0F);

        // initViews uses getContext rather than the context field, so it can run before that field
        // is assigned.
        initViews();
        this.context = context;
        presenter = new PlaylistPresenter(this);
    }

    /**
     * The VolumeModel is kept in PlaylistManager so it survives the dialog, and one is created on
     * first use. The saved preference, 50 by default, then overwrites its volume, and the seek bar
     * covers 0 to 100.
     */
    public void initVolume() {
        volumeModel = PlaylistManager.getInstance().getVolumeModel();
        if (volumeModel == null) {
            volumeModel = new VolumeModel();
            PlaylistManager.getInstance().setVolumeModel(volumeModel);
        }

        // 从本地文件中读取
        int localVolume = PreferenceStore.getItem("PREFER_AUDIO_PLAYLIST_VOLUME", 50).getValue();
        volumeModel.setVolume(localVolume);
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(volumeModel.getVolume());
    }

    private void refreshPlayModeIcon() {
        switch (playMode) {
            case 0: // 顺序播放
                playModeButton.setImageResource(R.drawable.playlist_list_cycle);
                break;
            case 1: // 单曲循环
                playModeButton.setImageResource(R.drawable.playlist_single_cycle);
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.playlist_random);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the add events registered in registerListeners. Only 3009 carries an AccoModel and
     * builds a type 1 item. For 3008 and 3097 the switch does nothing, and only the trailing
     * reload runs.
     */
    private MessageHandler addMusicListener = new MessageHandler() {
        @Override
        public void handleMessage(int msgId, int arg1, int arg2, Object obj) {

            switch (msgId) {
                case 3009:
                    AccoModel accoModel = (AccoModel) obj;
                    final PlaylistItem item = new PlaylistItem();
                    // trackId is stored as a string. playCachedItem later compares it with
                    // String.valueOf of each downloaded model's id.
                    item.trackId = String.valueOf(accoModel.track.id);
                    item.name = accoModel.track.name;
                    // A missing singer falls back to an empty name, and missing audio falls back
                    // to a length of 0.
                    item.singer = accoModel.track.singer != null ? accoModel.track.singer.name : "";
                    item.url = AccoHelper.getLocalPath(accoModel);
                    item.length = accoModel.track.audio != null ? accoModel.track.audio.length : 0L;
                    item.type = 1;
                    item.createTime = accoModel.createTime;

                    // When the insert emits, a toast is shown, the list is reloaded again and the
                    // add is logged. The reload at the end of handleMessage does not wait for
                    // this.
                    PlaylistManager.getInstance().addItem(item).doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer count) {
                            ToastDispatcher.show("已添加至歌单");
                            notifyPresenter();

                            // 添加歌曲事件统计
                            AudioLogger.logAddToPlaylist(item, RoomManager.ins().roomId, "radio");
                        }
                    }).subscribe(new DefaultSubscriber<Integer>("PlaylistDataManager.getInstance().insertRecord()"));

                    break;
            }

            notifyPresenter();
        }
    };

    /**
     * Picks what plays after event 3010. Mode 0 moves to the next index with wraparound, mode 1
     * replays currentItem, and mode 2 calls playRandom.
     */
    private MessageHandler trackEndListener = new MessageHandler() {
        @Override
        public void handleMessage(int msgId, int arg1, int arg2, Object obj) {
            switch (playMode) {
                case 0: // 顺序播放
                    playNext();
                    break;
                case 1: // 单曲循环
                    playItem(currentItem);
                    break;
                case 2:
                    playRandom();
                    break;
                default:
                    break;
            }
        }
    };

    protected void initViews() {
        playlistView = findViewById(R.id.playlist);
        playlistView.setHasFixedSize(true);
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        playlistView.setLayoutManager(layoutManager);

        volumeSeekBar = findViewById(R.id.playlist_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        operContainer = findViewById(R.id.playlist_oper_container);

        addButton = findViewById(R.id.playlist_add);
        addButton.setOnClickListener(this);
        prevButton = findViewById(R.id.playlist_pre);
        prevButton.setOnClickListener(this);
        playButton = findViewById(R.id.playlist_play);
        playButton.setOnClickListener(this);
        nextButton = findViewById(R.id.playlist_next);
        nextButton.setOnClickListener(this);
        playModeButton = findViewById(R.id.playlist_play_mode);
        playModeButton.setOnClickListener(this);
        addBtnText = findViewById(R.id.playlist_add_btn);
        addBtnText.setOnClickListener(this);
        addTipText = findViewById(R.id.playlist_add_tip);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Volume is already applied live in onProgressChanged. Ending the drag only commits
     * seekProgress to the model and persists it under the key that initVolume reads.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        volumeModel.setVolume(seekProgress);
        // 音量设置变化后，保存用户的历史设置到本地文件
        PreferenceStore.PreferenceItem item = PreferenceStore.getItem("PREFER_AUDIO_PLAYLIST_VOLUME", 50);
        item.setValue(seekProgress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as setProgress in initVolume, are skipped, so they neither
        // push volume to ClubManager nor overwrite seekProgress.
        if (!fromUser) {
            return;
        }

        seekProgress = progress;
        volumeModel.setVolume(progress);
        ClubManager.getInstance().setVolume(volumeModel.getVolume());
    }

    @Override
    public void showPlaylist(ArrayList<PlaylistItem> items) {
        addBtnText.setVisibility(View.GONE);
        addTipText.setVisibility(View.GONE);
        playlistView.setVisibility(View.VISIBLE);
        operContainer.setVisibility(View.VISIBLE);

        // Navigation indexes into the list read back from PlaylistManager, while the adapter is
        // given the presenter's items directly.
        PlaylistManager.getInstance().setPlaylist(items);
        playlistItems = PlaylistManager.getInstance().getPlaylistItems();

        // A new adapter is built on every load, so each presenter reload replaces the list view's
        // adapter entirely.
        playlistAdapter = new PlaylistAdapter(context, this);
        playlistAdapter.setItems(items);
        playlistView.setAdapter(playlistAdapter);

        syncCurrentIndex();
    }

    /**
     * If the manager has no current item, the first item becomes current without being highlighted
     * and the index is 0; on an empty list currentItem keeps its old value. Otherwise the stored
     * item is highlighted and its position written back. An item no longer in the list yields
     * position 0.
     */
    private void syncCurrentIndex() {
        if (PlaylistManager.getInstance().getCurrentItem() == null) {
            if (!CollectionUtils.isEmpty(playlistItems)) {
                currentItem = playlistItems.get(0);
            }
            currentIndex = 0;
        } else {
            currentItem = PlaylistManager.getInstance().getCurrentItem();
            currentIndex = highlightItem(currentItem);
            PlaylistManager.getInstance().setCurrentIndex(currentIndex);
        }

        updatePlayButton();
    }

    @Override
    public void showEmpty() {
        playlistView.setVisibility(View.INVISIBLE);
        operContainer.setVisibility(View.INVISIBLE);
        addBtnText.setVisibility(View.VISIBLE);
        addTipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playlist_add:
            case R.id.playlist_add_btn:
                DMGT.gotoLocalMusic(context);

                // 添加歌单点击事件统计
                AudioLogger.logAddClick(v.getId() == R.id.playlist_add);
                break;
            case R.id.playlist_play:
                // Pausing only refreshes the list and keeps the highlight. Resuming replays
                // currentItem, which playSource treats as the same track.
                if (PlaylistManager.getInstance().isPlaying()) {
                    pausePlayback();

                    // 播放&暂停点击事件统计
                    AudioLogger.logPlayClick(currentItem);

                    playlistAdapter.notifyDataSetChanged();
                } else {
                    // Falls back to the manager's current item or the first list item before
                    // playing.
                    if (currentItem == null) {
                        syncCurrentIndex();
                    }

                    playItem(currentItem);
                    highlightItem(currentItem);
                }
                break;
            case R.id.playlist_pre:
                // In random mode both previous and next pick a random track.
                if (playMode == 2) {
                    playRandom();
                } else {
                    playPrevious();
                }
                break;
            case R.id.playlist_next:
                if (playMode == 2) {
                    playRandom();
                } else {
                    playNext();
                }
                break;
            case R.id.playlist_play_mode:
                // switchPlayMode cycles 0 to 1 to 2 and back to 0, saving the new mode in
                // PlaylistManager and showing a toast.
                switchPlayMode(playMode);
                break;
        }
    }

    private void notifyPresenter() {
        if (presenter != null) {
            presenter.loadPlaylist();
        }
    }

    @Override
    public void show() {
        super.show();

        // Each show reloads the list and rereads the play mode from PlaylistManager, so a mode
        // chosen earlier survives closing and reopening.
        presenter.loadPlaylist();

        // 从PlaylistManager中读取播放模式
        playMode = PlaylistManager.getInstance().getPlayMode();
        refreshPlayModeIcon();

        PlaylistManager.getInstance().setRoomId(RoomManager.ins().roomId);

        registerListeners();

        // 刷新一下
        PlaylistSyncManager.getInstance().refresh();
    }

    @Override
    public void dismiss() {
        // Dismissing does not unregister anything. Event 3010 and the add events keep reaching
        // this dialog until unregisterListeners runs.
        super.dismiss();
    }

    private void registerListeners() {
        EventCenter.ins().register(3009, addMusicListener);
        EventCenter.ins().register(3008, addMusicListener);
        EventCenter.ins().register(3097, addMusicListener);

        // 监听当前歌曲是否切换
        EventCenter.ins().register(3010, trackEndListener);

        // The isRegistered check keeps repeated show calls from registering this dialog with
        // EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterListeners() {
        EventCenter.ins().unregister(3009, addMusicListener);
        EventCenter.ins().unregister(3008, addMusicListener);
        EventCenter.ins().unregister(3097, addMusicListener);

        EventCenter.ins().unregister(3010, trackEndListener);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void switchPlayMode(int currentPlayMode) {
        switch (currentPlayMode) {
            case 0: // 顺序播放
                playMode = 1;
                PlaylistManager.getInstance().setPlayMode(playMode);
                playModeButton.setImageResource(R.drawable.playlist_single_cycle);
                ToastDispatcher.show(context.getResources().getString(R.string.audio_playlist_single_cycle));
                break;
            case 1: // 单曲循环
                playMode = 2;
                PlaylistManager.getInstance().setPlayMode(playMode);
                playModeButton.setImageResource(R.drawable.playlist_random);
                ToastDispatcher.show(context.getResources().getString(R.string.audio_playlist_random));
                break;
            case 2: // 随机播放
                playMode = 0;
                PlaylistManager.getInstance().setPlayMode(playMode);
                playModeButton.setImageResource(R.drawable.playlist_list_cycle);
                ToastDispatcher.show(context.getResources().getString(R.string.audio_playlist_list_cycle));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(PlaylistItem item, int position) {
        if (item == null) {
            return;
        }

        // Tapping the highlighted item while playing pauses it. Any other tap, including the
        // highlighted item while paused, makes that item current and plays it.
        if (item.selected && PlaylistManager.getInstance().isPlaying()) {
            pausePlayback();
        } else {
            currentIndex = position;
            PlaylistManager.getInstance().setCurrentIndex(currentIndex);

            playItem(item);
        }
    }

    @Override
    public void onItemRemoved(PlaylistItem item) {
        // Removing the current item stops playback and also clears it in the manager. The next
        // press of play then falls back to syncCurrentIndex.
        if (item != null && item.equals(currentItem)) {
            // 正在播放的音乐被移除，停止播放
            stopPlayback();
            currentItem = null;
            PlaylistManager.getInstance().clearCurrentItem();
        }

        if (presenter != null) {
            presenter.loadPlaylist();
        }
    }

    /**
     * currentItem still holds the previous track while the source is chosen. Comparing item with
     * it tells playSource whether this is the same track (switch or restart) or a different one
     * (stop and play).
     */
    private void playItem(PlaylistItem item) {
        // 统计播放时长
        if (PlaylistManager.getInstance().isPlaying()) {
            // If something is playing, its time since the stored start is logged in whole seconds
            // before the start resets. For example, a start 95400 ms ago logs 95.
            long playStartTime = PlaylistManager.getInstance().getPlayStartTime();
            int playDuration = (int) ((System.currentTimeMillis() - playStartTime) / 1000);
            AudioLogger.logPlayDuration(currentItem, RoomManager.ins().roomId, "radio", playDuration);
        }
        PlaylistManager.getInstance().setPlayStartTime(System.currentTimeMillis());

        playButton.setImageResource(R.drawable.playlist_pause);

        if (item.type == 1) {
            // 音乐下载到本地，播放缓存
            playCachedItem(item);
        } else {
            playSource(item.url, item.equals(currentItem));
        }

        currentItem = item;
        PlaylistManager.getInstance().setCurrentItem(currentItem);

        // Other subscribers learn the play state through PlaylistPlayEvent(true).
        EventBus.getDefault().post(new PlaylistPlayEvent(true));
    }

    /**
     * For the same track, playSource calls switchTo if a source is loaded, and otherwise stops and
     * plays. A different track always stops and plays. A pending volume change is pushed once and
     * its dirty flag cleared.
     */
    private void playSource(String playUrl, boolean continuePlay) {
        if (continuePlay) {
            if (!PlaylistManager.getInstance().isSourceLoaded()) {
                ClubManager.getInstance().stop();
                ClubManager.getInstance().play(playUrl);
            } else {
                ClubManager.getInstance().switchTo(playUrl);
            }
        } else {
            ClubManager.getInstance().stop();
            ClubManager.getInstance().play(playUrl);
        }

        if (PlaylistManager.getInstance().isVolumeDirty()) {
            ClubManager.getInstance().setVolume(volumeModel.getVolume());
            PlaylistManager.getInstance().setVolumeDirty(false);
        }

        PlaylistManager.getInstance().setPlaying(true);
        PlaylistManager.getInstance().setPaused(false);
    }

    /**
     * Pausing keeps the play start time, so the duration logged here counts from the last
     * playItem. A later resume through playItem logs nothing, because isPlaying is then false.
     */
    private void pausePlayback() {
        PlaylistManager.getInstance().setPlaying(false);
        PlaylistManager.getInstance().setPaused(true);
        playButton.setImageResource(R.drawable.playlist_play);
        // pause
        ClubManager.getInstance().pause();
        // 播放时长事件统计
        int playDuration = (int) ((System.currentTimeMillis() - PlaylistManager.getInstance().getPlayStartTime()) / 1000);
        AudioLogger.logPlayDuration(currentItem, RoomManager.ins().roomId, "radio", playDuration);

        EventBus.getDefault().post(new PlaylistPlayEvent(false));
    }

    /**
     * Unlike pause, stop clears the paused flag and posts no PlaylistPlayEvent.
     */
    private void stopPlayback() {
        PlaylistManager.getInstance().setPlaying(false);
        PlaylistManager.getInstance().setPaused(false);
        playButton.setImageResource(R.drawable.playlist_play);
        // stop
        ClubManager.getInstance().stop();
        int playDuration = (int) ((System.currentTimeMillis() - PlaylistManager.getInstance().getPlayStartTime()) / 1000);
        AudioLogger.logPlayDuration(currentItem, RoomManager.ins().roomId, "radio", playDuration);
    }

    private void playPrevious() {
        // Steps back with wraparound: from index 0, -1 becomes the last index, for example 4 in a
        // five-item list. An index left past the end after the list shrank also lands on the last
        // item.
        int previewIndex = currentIndex - 1;
        if (previewIndex < 0 || previewIndex >= playlistItems.size()) {
            previewIndex = playlistItems.size() - 1;
        }

        PlaylistItem previewItem = playlistItems.get(previewIndex);
        playItem(previewItem);
        highlightItem(previewItem);
        currentIndex = previewIndex;
        PlaylistManager.getInstance().setCurrentIndex(currentIndex);
    }

    private void playNext() {
        // Wraps to the start: in a five-item list, index 4 moves to 5, which resets to 0.
        int nextIndex = currentIndex + 1;
        if (nextIndex >= playlistItems.size()) {
            nextIndex = 0;
        }

        PlaylistItem nextItem = playlistItems.get(nextIndex);
        playItem(nextItem);
        highlightItem(nextItem);
        currentIndex = nextIndex;
        PlaylistManager.getInstance().setCurrentIndex(currentIndex);
    }

    /**
     * Marks item as selected and every other entry as not, refreshes and scrolls the list, and
     * returns the matching position. Matching uses PlaylistItem.equals, and with duplicates the
     * last match wins. If nothing matches, no entry is selected and 0 is returned.
     */
    private int highlightItem(PlaylistItem item) {
        int position = 0;

        final int size = playlistItems.size();
        for (int i = 0; i < size; i++) {
            PlaylistItem listItem = playlistItems.get(i);
            if (item.equals(listItem)) {
                listItem.selected = true;
                position = i;
            } else {
                listItem.selected = false;
            }
        }

        playlistAdapter.setItems(playlistItems);
        playlistAdapter.notifyDataSetChanged();

        playlistView.scrollToPosition(position);

        return position;
    }

    private void updatePlayButton() {
        if (PlaylistManager.getInstance().isPlaying()) {
            playButton.setImageResource(R.drawable.playlist_pause);
        } else {
            playButton.setImageResource(R.drawable.playlist_play);
        }
    }

    /**
     * A new Random is made per call. nextInt needs a positive bound, so the list must be
     * non-empty.
     */
    private int randomIndex() {
        int size = playlistItems.size();

        // 产生随机数
        Random random = new Random();
        int randomIndex = random.nextInt(size);
        return randomIndex;
    }

    private void playRandom() {
        int randomIndex = randomIndex();
        // Avoids repeating the current track by moving one forward and wrapping past the end. In a
        // three-item list playing index 2, a draw of 2 becomes 3 and then 0. With a single item,
        // index 0 is chosen again.
        if (randomIndex == currentIndex) {
            // 随机到了正在播放的歌曲，播放下一首
            randomIndex++;
        }
        if (randomIndex >= playlistItems.size()) {
            randomIndex = 0;
        }
        PlaylistItem randomItem = playlistItems.get(randomIndex);
        playItem(randomItem);
        highlightItem(randomItem);

        currentIndex = randomIndex;
        PlaylistManager.getInstance().setCurrentIndex(currentIndex);
        playlistView.scrollToPosition(randomIndex);
    }

    /**
     * Resolves a type 1 item back to its downloaded AccoModel by comparing track ids as strings;
     * the last matching model wins. Any failed check returns without calling playSource.
     */
    private void playCachedItem(PlaylistItem item) {
        AccoModel accoModel = null;
        for (AccoModel model : AccoDownloadManager.getInstance().getAllModels()) {
            if (model == null || model.track == null) {
                continue;
            }
            final String trackId = String.valueOf(model.track.id);
            if (item.trackId.equals(trackId)) {
                accoModel = model;
            }
        }

        if (accoModel == null) {
            return;
        }

        if (!AccoHelper.canDownload(accoModel)) {
            return;
        }

        if (!AccoHelper.isFileExists(accoModel)) {
            ToastDispatcher.show("音乐文件不存在");
            return;
        }

        // The remote URL serves both branches: it is the download source for encrypted tracks and
        // the direct play source otherwise.
        String remoteUrl = AccoHelper.getRemoteUrl(accoModel);
        if (TextUtils.isEmpty(remoteUrl)) {
            // 歌曲信息不正确
            return;
        }

        // Encrypted tracks play only from a local file. An existing file is reused; otherwise the
        // file is downloaded on the io scheduler and played on the main thread only if download
        // returns true and the item is still the current one.
        if (AccoHelper.isEncrypted(accoModel)) {
            // 先缓存到本地再播放
            String savePath = AccoHelper.getLocalPath(accoModel);
            if (TextUtils.isEmpty(savePath)) {
                // 未生成本地文件路径
                return;
            }

            if (new File(savePath).exists()) {
                playSource(savePath, item.equals(currentItem));
                return;
            }

            // 下载
            final boolean continuePlay = item.equals(currentItem);
            Observable.fromCallable(() -> SevenDownloader.getInstance().download(remoteUrl, savePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            if (result && item.equals(currentItem)) {
                                try {
                                    playSource(savePath, continuePlay);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (AssertionError er) {
                                    er.printStackTrace();
                                }
                            }
                        }
                    }).subscribe(new DefaultSubscriber<Boolean>("SevenDownloader.getInstance().download()"));
        } else {
            // Exceptions and AssertionErrors from playback are printed and swallowed, so playItem
            // still goes on to record the item as current.
            try {
                playSource(remoteUrl, item.equals(currentItem));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (AssertionError er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * EventBus calls this method on the main thread while the dialog is registered. Events without
     * refresh are ignored. A close request dismisses a showing dialog; on a hidden dialog it falls
     * through, like a plain refresh, to stopping playback and clearing the current item's
     * highlight.
     */
    public void onEventMainThread(PlaylistChangeEvent event) {
        if (event == null || !event.refresh) {
            return;
        }

        if (event.close && isShowing()) {
            dismiss();
            return;
        }

        // 停止播放当前歌曲
        stopPlayback();

        if (currentItem != null) {
            currentItem.selected = false;
        }
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
    }
}
