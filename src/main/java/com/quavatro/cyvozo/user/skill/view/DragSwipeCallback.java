/*
 * Lets a RecyclerView reorder items by dragging, with swiping switched off, and hands each
 * decision to a DragListener fetched from a CallbackProvider on every call. getMovementFlags and
 * onMove ask canDrag whether a position may take part. onMove reports accepted moves through
 * onItemMove, and clearView signals the end of a gesture through onClear. With no provider or
 * listener every item can be dragged and moves are accepted silently.
 */
package com.quavatro.cyvozo.user.skill.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    private CallbackProvider provider;

    public DragSwipeCallback(CallbackProvider provider) {
        this.provider = provider;
    }

    /**
     * Drags are not started by long press, so they must be begun explicitly, for example through
     * ItemTouchHelper.startDrag.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        DragListener callbacks = provider != null ? provider.getCallbacks() : null;
        if (callbacks == null || callbacks.canDrag(viewHolder.getLayoutPosition())) {
            int dragFlags = 0;
            // GridLayoutManager extends LinearLayoutManager, so it must be tested first; any other
            // layout manager gets no drag directions.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // up, down, left and right
                dragFlags = 15;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                // up and down
                dragFlags = 3;
            }

            return makeMovementFlags(dragFlags, 0);
        }

        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Adapter positions go to onItemMove, while canDrag is checked against the target's layout
        // position, so a locked item also refuses to be a drop target.
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        int toReal = target.getLayoutPosition();

        DragListener callbacks = provider != null ? provider.getCallbacks() : null;
        if (callbacks == null || callbacks.canDrag(toReal)) {
            if (callbacks != null) {
                callbacks.onItemMove(from, to);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        DragListener callbacks = provider != null ? provider.getCallbacks() : null;
        if (callbacks != null) {
            callbacks.onClear();
        }
    }

    public interface CallbackProvider {
        DragListener getCallbacks();
    }

    public interface DragListener {
        void onItemMove(int fromPosition, int toPosition);

        boolean canDrag(int position);

        void onClear();
    }

    public interface SelectionListener {
        void onItemSelected(RecyclerView.ViewHolder viewHolder);
    }
}
