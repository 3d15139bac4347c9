/*
 * Banners are laid out horizontally in a RecyclerView, and PagerSnapHelper makes each swipe settle
 * on a single banner. Auto-play is the playNext runnable posted on this view's message queue.
 * setAutoPlaying, visibility changes and detaching each remove any pending post before deciding
 * whether to post again, and playNext reposts itself only while it runs. So at most one post is
 * queued at a time, and the interval never shortens.
 */
package com.quavatro.cyvozo.common.widget.campaign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of banners shown one at a time: swiped page by page, and, while auto-playing, moved on to
 * the next banner every few seconds (after the last it starts again from the first).
 */
public class BannerLayout extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 4000;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private boolean autoPlaying;

    /**
     * Stops without reposting when auto-play is off, there is no adapter, or there are fewer than
     * two banners. With 5 banners at position 4, next is (4 + 1) % 5 = 0, so play wraps back to
     * the first.
     */
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (!autoPlaying || adapter == null || adapter.getItemCount() < 2) {
                return;
            }
            int next = (getCurrentPosition() + 1) % adapter.getItemCount();
            recyclerView.smoothScrollToPosition(next);
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /** The banner in view, 0 when none is laid out yet. */
    public int getCurrentPosition() {
        // Prefers the fully visible banner, since mid-scroll none may be fully visible. It then
        // falls back to the first partly visible one. NO_POSITION (-1) on an empty list becomes 0
        // through Math.max.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return Math.max(position, 0);
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        // Removing first keeps a single pending post, so calling this repeatedly neither stacks
        // runnables nor speeds up play.
        removeCallbacks(playNext);
        if (autoPlaying) {
            postDelayed(playNext, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A hidden view drops its timer. Becoming visible again restarts a full interval rather
        // than advancing at once.
        removeCallbacks(playNext);
        if (autoPlaying && visibility == VISIBLE) {
            postDelayed(playNext, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the pending post so playNext does not keep scrolling a view that has left the
        // window.
        removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }
}
