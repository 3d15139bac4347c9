/*
 * Calls LoadMoreScrollListener by hand on a laid-out RecyclerView to pin down when it asks for
 * more items. The subclass records the item count given to each onLoadMore call. It also keeps a
 * loading flag that onLoadingStart sets and isLoading reads, so the test can see whether a second
 * load starts while the first runs. onScrolled is called directly rather than through real
 * scrolling, so only its dy argument tells the listener which way the list moved.
 */
package com.quavatro.cyvozo.base.ui.recycleview.other;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreScrollListenerTest {

    @Test
    public void loadsMoreOnlyWhenScrollingDownToTheThreshold() {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Each row is 100 px high in a 500 px high list, so exactly five rows fit on
                // screen at once. The row numbers in the test's comments rest on this.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Twenty items make the last position 19, well past the five rows visible at the
                // start.
                return 20;
            }
        });
        // Without measure and layout the layout manager has no attached children, so the listener
        // would find no visible positions.
        layout(recyclerView);

        // A one-element array is used because the anonymous class can only capture effectively
        // final locals, yet it must change the flag.
        final boolean[] loading = {false};
        final List<Integer> loads = new ArrayList<>();
        // The listener is built with 1. The load is expected once the last visible position
        // reaches 19 of 20 items.
        LoadMoreScrollListener listener = new LoadMoreScrollListener(1) {
            @Override
            public boolean isLoading() {
                return loading[0];
            }

            @Override
            public void onLoadMore(int totalItemCount) {
                loads.add(totalItemCount);
            }

            @Override
            public void onLoadingStart() {
                loading[0] = true;
            }
        };

        // Rows 0-4 are visible: far from the end, nothing loads.
        listener.onScrolled(recyclerView, 0, 10);
        assertEquals(0, loads.size());

        // scrollToPosition only requests the scroll. The layout pass that follows applies it, so
        // the last five rows are the ones attached.
        recyclerView.scrollToPosition(19);
        layout(recyclerView);
        // Scrolling up at the end does not load.
        listener.onScrolled(recyclerView, 0, -10);
        assertEquals(0, loads.size());
        // Scrolling down with the last row (19 = 20 - 1) visible loads once, with the item count.
        listener.onScrolled(recyclerView, 0, 10);
        assertEquals(1, loads.size());
        // The cast selects assertEquals(long, long). An int compared with an Integer would match
        // that overload and the Object one equally, and would not compile.
        assertEquals(20, (int) loads.get(0));
        // While that load runs, further scrolling does not start another.
        listener.onScrolled(recyclerView, 0, 10);
        // Nothing in the test clears the flag, so this scroll exercises the isLoading guard and
        // the count stays at one.
        assertEquals(1, loads.size());
    }

    private static void layout(RecyclerView recyclerView) {
        // EXACTLY specs fix the list at 200 by 500 px, whatever the test environment's screen size
        // is.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 200, 500);
    }
}
