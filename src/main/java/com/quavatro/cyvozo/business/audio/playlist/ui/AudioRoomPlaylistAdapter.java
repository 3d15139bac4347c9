/*
 * Shows a list of SongModel entries as playlist rows, each with the song name and author plus
 * either a playing indicator or a delete button, chosen by the song's isPlaying flag. Rows are
 * inflated in createHolder, and onBindViewHolder routes through bindHolder, which skips positions
 * past the end of getData(). Tapping a row reports it to the OnSongActionListener, then marks only
 * that song as playing and redraws every row. Tapping delete asks AudioPlaylistManager to remove
 * the song asynchronously; on any result other than -1 the row is animated out and the listener is
 * told. Subscriptions for these removals collect in one CompositeSubscription owned by the
 * adapter.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.cyvozo.base.ui.recycleview.helper.ItemClickListener;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.audio.playlist.core.AudioPlaylistManager;
import com.quavatro.cyvozo.business.audio.playlist.core.SongModel;
import com.quavatro.cyvozo.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class AudioRoomPlaylistAdapter extends BaseRecyclerAdapter {

    /**
     * Receives row taps and confirmed removals. Row taps check it for null, but the removal
     * callback calls it directly.
     */
    private OnSongActionListener listener;
    /**
     * Created in the constructor and receives the subscription of every delete request made from
     * any row.
     */
    private CompositeSubscription subscriptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder only ever returns AudioRoomPlaylistItemViewHolder.
        bindHolder((BaseRecycleViewHolder) viewHolder, position);
    }


    public AudioRoomPlaylistAdapter(Context context, OnSongActionListener listener) {
        super(context);
        this.listener = listener;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public BaseRecycleViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View u = inflater.inflate(R.layout.playlist_item, viewGroup, false);
        return new AudioRoomPlaylistItemViewHolder(u);
    }

    public void bindHolder(BaseRecycleViewHolder holder, int position) {
        List<SongModel> list = getData();
        // Returns without binding when the list is null or empty or the position is past the last
        // index. For example, with 3 songs, positions 0 to 2 bind and position 3 returns. A null
        // entry is also skipped, so a recycled row keeps whatever it showed before.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }
        SongModel data = (SongModel) getData().get(position);
        if (data != null) {
            holder.bind(data, position);
        }
    }

    public class AudioRoomPlaylistItemViewHolder extends BaseRecycleViewHolder<SongModel> implements View.OnClickListener, ItemClickListener {
        private int position;
        private SongModel song;
        private ImageView playingIcon;
        private TextView songNameView;
        private TextView authorView;
        private ImageView deleteButton;
        private AnimationDrawable playingAnimation;

        public AudioRoomPlaylistItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            playingIcon = (ImageView) itemView.findViewById(R.id.song_playing_icon);
            songNameView = (TextView) itemView.findViewById(R.id.song_name);
            authorView = (TextView) itemView.findViewById(R.id.song_author);
            deleteButton = (ImageView) itemView.findViewById(R.id.song_delete);
            deleteButton.setOnClickListener(this);

            // Every holder registers itself as the adapter's item click handler. Its onItemClick
            // reads the song from the holder it is given, not from its own field, so the right
            // song is used whichever registered holder gets the call.
            AudioRoomPlaylistAdapter.this.setOnItemClick(this);
        }

        @Override
        public void bind(SongModel model, int position) {
            song = model;
            this.position = position;
            if (song == null) {
                return;
            }
            // isPlaying marks the selected song, and the manager's isPlaying tells active playback
            // apart from a pause. The selected row hides its delete button in both cases.
            if (song.isPlaying) {// 当前为播放状态
                playingIcon.setVisibility(View.VISIBLE);
                if (AudioPlaylistManager.getInstance().isPlaying()) {
                    playingIcon.setBackgroundResource(R.drawable.audio_playlist_playing_anim);
                    // The background is read after setBackgroundResource so the animation belongs
                    // to the drawable just set. The isRunning check keeps a running animation from
                    // being restarted on every rebind.
                    playingAnimation = (AnimationDrawable) playingIcon.getBackground();
                    if (!playingAnimation.isRunning()) {
                        playingAnimation.setOneShot(false);
                        playingAnimation.start();
                    }
                } else {
                    // The kept animation is stopped and dropped before the static paused icon
                    // replaces it, so a later bind does not reuse a stale reference.
                    if (playingAnimation != null) {
                        playingAnimation.stop();
                        playingAnimation = null;
                    }
                    playingIcon.setBackgroundResource(R.drawable.audio_playlist_playing1);//暂停时的播放图标
                }
                songNameView.setTextColor(AppUtils.getContext().getResources().getColor(R.color.inke_color_1));
                deleteButton.setVisibility(View.GONE);
            } else { // 非播放状态
                playingIcon.setVisibility(View.GONE);
                songNameView.setTextColor(AppUtils.getContext().getResources().getColor(R.color.inke_color_100));
                deleteButton.setVisibility(View.VISIBLE);
            }
            // Name and author are set in both branches, after the styling.
            songNameView.setText(song.songName);
            authorView.setText(song.author);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Only the delete button is handled here; any other view falls through to default.
            switch (v.getId()) {
                case R.id.song_delete:
                    // The result is observed on the main thread because the callback updates the
                    // adapter and calls the listener.
                    Subscription subscription = AudioPlaylistManager.getInstance().removeSong(song.songId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.log("onRegisterError:" + e.toString());
                                }

                                @Override
                                public void onNext(Object result) {
                                    // Each emitted value is cast to Integer. A value of -1 counts
                                    // as a failed removal, and any other value counts as success.
                                    onReturnCode((Integer) result);
                                }

                                public void onReturnCode(Integer result) {
                                    Logger.log("onNext:" + result);
                                    if (result.intValue() != -1) {
                                        // The removed row is identified by the holder's current
                                        // adapter position.
                                        notifyItemRemoved(getAdapterPosition());
                                        listener.onSongRemoved(song);
                                    }
                                }
                            });
                    // Adding the subscription to the composite lets every outstanding removal be
                    // held in one place.
                    subscriptions.add(subscription);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(View view, BaseRecycleViewHolder holder, int position) {
            // The song comes from the holder argument, which is the tapped row, not from this
            // holder.
            SongModel song = ((AudioRoomPlaylistItemViewHolder) holder).song;
            if (listener != null) {
                listener.onSongClicked(song, position);
            }
            // Clears isPlaying on every other song that has a non-empty songId, then sets it on
            // the tapped one. For example, with [A playing, B, C], tapping C makes A false and C
            // true. Entries with an empty songId, or with the same songId as the tapped song, keep
            // their flag. notifyDataSetChanged then rebinds all rows so icons and delete buttons
            // follow the new flags.
            List<SongModel> list = AudioRoomPlaylistAdapter.this.getData();
            SongModel audioBeanStatus = null;
            for (int i = 0; i < list.size(); i++) {
                audioBeanStatus = list.get(i);
                if (audioBeanStatus != null && !TextUtils.isEmpty(audioBeanStatus.songId) && !audioBeanStatus.songId.equals(song.songId)) {
                    audioBeanStatus.isPlaying = false;
                }
            }
            song.isPlaying = true;
            AudioRoomPlaylistAdapter.this.notifyDataSetChanged();
        }
    }

    public interface OnSongActionListener {
        void onSongClicked(SongModel song, int position);

        void onSongRemoved(SongModel song);
    }
}
