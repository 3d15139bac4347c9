/*
 * A RecyclerView adapter over its own list of playlist items, filled by setItems. Each Holder
 * keeps the item it last bound. A row tap reports that item and its adapter position to the
 * listener. The delete button removes the item from PlaylistManager's store, then from this
 * adapter's list with a removal animation, and then tells the listener. Each row's highlight comes
 * from the item's selected flag when it is bound.
 */
package com.quavatro.cyvozo.business.audio.playlist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of the room's playlist: name and singer, the current song highlighted; a tap selects
 * a song, the delete button takes it out of the stored playlist.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {

    public interface PlaylistAdapterListener {
        void onItemSelected(PlaylistItem item, int position);

        void onItemRemoved(PlaylistItem item);
    }

    private final LayoutInflater inflater;
    private final PlaylistAdapterListener listener;
    /**
     * setItems copies the given items into this list, so later changes to the caller's list show
     * only after another setItems call.
     */
    private final List<PlaylistItem> items = new ArrayList<>();

    public PlaylistAdapter(Context context, PlaylistAdapterListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setItems(List<PlaylistItem> items) {
        this.items.clear();
        // null is treated as an empty playlist.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.audio_room_playlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView singer;
        final ImageView delete;
        PlaylistItem item;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.playlist_item_name);
            singer = itemView.findViewById(R.id.playlist_item_singer);
            delete = itemView.findViewById(R.id.playlist_item_delete);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION while a row is being removed or before
                // layout, so taps in that window are ignored.
                int position = getAdapterPosition();
                if (item != null && listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemSelected(item, position);
                }
            });
            delete.setOnClickListener(v -> {
                if (item == null) {
                    return;
                }
                // The item is kept in a local, so the store, the list and the listener all get the
                // same item even if the holder is rebound during these calls.
                PlaylistItem removed = item;
                PlaylistManager.getInstance().removeItem(removed);
                // The position comes from indexOf on this adapter's list, not from the holder.
                // indexOf matches by equals, so when two items are equal the first one is removed.
                int position = items.indexOf(removed);
                if (position >= 0) {
                    items.remove(position);
                    notifyItemRemoved(position);
                }
                if (listener != null) {
                    listener.onItemRemoved(removed);
                }
            });
        }

        void bind(PlaylistItem item) {
            this.item = item;
            name.setText(item.name);
            singer.setText(item.singer);
            // Both the row and the name get the selected state, so a selector on either can mark
            // the current song.
            itemView.setSelected(item.selected);
            name.setSelected(item.selected);
        }
    }
}
