/*
 * Lists the music found in the system media store and turns a tapped entry into an accompaniment.
 * initView must run before onShow, because onShow writes to emptyView. onShow reloads the whole
 * list on every showing, and the private adapter reads the shared songs list for both its count
 * and its rows. A tap goes from the row's click listener to onSongPicked, which stamps, stores and
 * broadcasts the song and then closes the hosting activity if there is one.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.room.acco.model.manager.AccoDownloadManager;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.entity.acco.AccoModel;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of LocalMusicActivity: the music files on the phone (the system's media store). A tapped
 * song, with its file, is kept and announced as added music (event 3009) as a downloaded
 * accompaniment is, and the screen closes.
 */
public class LocalMusicView extends CyvoZoBaseView {

    /**
     * The backing list is shared with SongAdapter. onShow refills it in place, so the adapter
     * always reads this same list object.
     */
    private final List<AccoModel> songs = new ArrayList<>();
    private final SongAdapter adapter = new SongAdapter();
    private TextView emptyView;

    public LocalMusicView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        setContentView(R.layout.audio_local_music_view);
        RecyclerView list = findViewById(R.id.local_music_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        emptyView = findViewById(R.id.local_music_empty);
    }

    @Override
    public void onShow() {
        // Clearing first makes a repeat showing replace the rows instead of appending to them, so
        // files added or deleted since the last visit appear or vanish. notifyDataSetChanged then
        // rebinds every row.
        songs.clear();
        songs.addAll(queryLocalSongs());
        adapter.notifyDataSetChanged();
        // The empty view shows whenever the query produced no rows, which includes the case where
        // reading storage was refused.
        emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<AccoModel> queryLocalSongs() {
        List<AccoModel> result = new ArrayList<>();
        // The order of these columns fixes the cursor indexes read below: 0 id, 1 title, 2 artist,
        // 3 duration, 4 file path.
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            // Only rows whose IS_MUSIC value is non-zero are kept, sorted by title. A null cursor
            // is treated by the loop condition as no rows.
            cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            while (cursor != null && cursor.moveToNext()) {
                AccoModel model = new AccoModel();
                model.track = new AccoModel.Track();
                model.track.id = cursor.getInt(0);
                model.track.name = cursor.getString(1);
                model.track.singer = new AccoModel.Singer();
                model.track.singer.name = cursor.getString(2);
                model.track.audio = new AccoModel.Audio();
                model.track.audio.length = cursor.getLong(3);
                // The DATA column, the file's path, is stored as the track's audio url.
                model.track.audio.url = cursor.getString(4);
                result.add(model);
            }
        } catch (SecurityException e) {
            // No permission to read the phone's storage: the list stays empty.
            Logger.log("LocalMusicView: " + e);
        } finally {
            // Closing in finally releases the cursor whether the loop ends normally or the
            // SecurityException is caught. Any other exception still propagates after the close.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * createTime is set to the moment of the pick before the song is stored. addAcco runs before
     * event 3009 is sent, so receivers of the event get the same model object that was handed to
     * the store.
     */
    private void onSongPicked(AccoModel song) {
        song.createTime = System.currentTimeMillis();
        AccoDownloadManager.getInstance().addAcco(song);
        EventCenter.ins().send(3009, 0, 0, song);
        ToastDispatcher.show(getContext().getString(R.string.audio_local_music_added));
        // The screen is finished only when the context is an Activity. In any other context the
        // view stays on screen after the toast.
        if (getContext() instanceof android.app.Activity) {
            ((android.app.Activity) getContext()).finish();
        }
    }

    private class SongAdapter extends RecyclerView.Adapter<SongHolder> {
        @Override
        public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.audio_local_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SongHolder holder, int position) {
            // The song is captured as a final local so the click reports this row's song. Each
            // bind replaces the listener, so a recycled holder never reports the song it showed
            // before.
            final AccoModel song = songs.get(position);
            holder.name.setText(song.track.name);
            holder.singer.setText(song.track.singer.name);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSongPicked(song);
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }

    private static class SongHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView singer;

        SongHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.local_music_name);
            singer = itemView.findViewById(R.id.local_music_singer);
        }
    }
}
