/*
 * Builds the whole list in the constructor: it inflates the layout, then gives the RecyclerView a
 * vertical linear layout manager and the adapter. As the queue's QueueCallback, refresh() is the
 * only place where rows change. Each refresh reads the queue's list again in full.
 */
package com.cyvozo.gift.enterroom.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.enterroom.CreaterEnterRoomPopUp;
import com.cyvozo.gift.enterroom.EnterRoomEffects;
import com.cyvozo.gift.enterroom.ui.adapter.EnterRoomListAdapter;

/**
 * The creator's popup list of the queued enter events (newest last). refresh() shows the queue
 * as it is now and scrolls to its end.
 */
public class EnterRoomListView extends FrameLayout implements EnterRoomEffects.QueueCallback {
    private final EnterRoomEffects.EffectQueue queue;
    private final CreaterEnterRoomPopUp popUp;
    private final RecyclerView listView;
    private final EnterRoomListAdapter adapter;

    public EnterRoomListView(Context context, EnterRoomEffects.EffectQueue queue, CreaterEnterRoomPopUp popUp) {
        super(context);
        this.queue = queue;
        this.popUp = popUp;
        inflate(context, R.layout.gift_layout_enter_room_list, this);
        listView = findViewById(R.id.enter_room_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new EnterRoomListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh() {
        // The adapter gets the whole list, and notifyDataSetChanged rebinds every row because no
        // single change is reported.
        adapter.setData(queue.getList());
        adapter.notifyDataSetChanged();
        // Scrolls only when there are rows, to the last index: with 5 rows that is position 4.
        if (adapter.getItemCount() > 0) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
