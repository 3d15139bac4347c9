package com.quavatro.cyvozo.mechanism.chatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

import java.util.List;

/**
 * The room's public chat: a list of the room's messages, newest at the bottom, that follows new
 * messages while it is scrolled to its end. It keeps the latest {@value #MAX_MESSAGES} messages
 * and is never taller than the maximum height given. While the chatter is disabled (rooms that
 * have no public chat) the list is hidden and new messages are dropped.
 */
public class RoomChatterView extends FrameLayout {
    static final int MAX_MESSAGES = 200;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final RoomChatterViewAdapter adapter;
    /** The room type the chat belongs to. */
    private String liveId;
    private int maxHeight;
    private boolean chatterEnabled = true;

    /** source: where the view is shown (e.g. "mengxin_slide"). */
    public RoomChatterView(Context context, String source) {
        this(context, (AttributeSet) null);
    }

    public RoomChatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new TopSpaceDecoration(ChatterDpUtil.dp2px(4f)));
        adapter = new RoomChatterViewAdapter(context);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRoomChatterItemClickListener(RoomChatterViewAdapter.MessageActionListener listener) {
        adapter.setListener(listener);
    }

    /** Touches on the message list go to this listener first. */
    public void setInnerOnTouchListener(OnTouchListener listener) {
        recyclerView.setOnTouchListener(listener);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /** The largest height the view takes, in pixels; 0 or less for no limit. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    /** Fades the list's top and bottom edges over this many pixels. */
    public void setInnerFadingEdgeLength(int length) {
        recyclerView.setVerticalFadingEdgeEnabled(length > 0);
        recyclerView.setFadingEdgeLength(length);
    }

    /** Appends the message and, when the list showed its end, scrolls to it. */
    public void addMessage(PublicMessage message) {
        if (message == null || !chatterEnabled) {
            return;
        }
        boolean atEnd = adapter.getItemCount() == 0
                || layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2;
        @SuppressWarnings("unchecked")
        List<Object> data = adapter.getData();
        data.add(message);
        int removed = 0;
        while (data.size() > MAX_MESSAGES) {
            data.remove(0);
            removed++;
        }
        if (removed > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
        if (atEnd) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Empties the list (leaving a room); enabled tells whether the next room shows a chat. */
    public void clearMessages(boolean enabled) {
        adapter.clear();
        adapter.clearCaches();
        setChatterEnabled(enabled);
    }

    public void setChatterEnabled(boolean enabled) {
        chatterEnabled = enabled;
        recyclerView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    public void setChatterVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
