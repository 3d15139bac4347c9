/*
 * Single-choice list of send counts drawn from the array_giftwall_slect_num string array, shown
 * over the gift wall and hidden by default. Each array entry becomes a SelectNumItem wrapped in a
 * RecycleViewItem of type 1 and fed to a SelectNumAdapter. Tapping a row checks only that row and
 * reports the text before its first space to the SelectNumListener. Tapping the view outside the
 * list hides it and reports onDismiss.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.bottom.adapter.SelectNumAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener;
import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.ArrayList;

public class SelectNumView extends CustomBaseViewRelative implements View.OnClickListener {

    /**
     * Raw option texts, such as 1 个, loaded once in initItems.
     */
    private String[] numOptions;

    private RecyclerView recyclerView;

    /**
     * Holds the SelectNumItem models the adapter displays; selectItem changes their checked flags
     * in place.
     */
    private ArrayList<RecycleViewItem> items;
    private SelectNumAdapter adapter;
    private SelectNumListener listener;

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public SelectNumView(Context context) {
        super(context);
    }

    public SelectNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_giftwall_select_num;
    }

    @Override
    protected void initView() {
        this.recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initItems();
        hide();
        // The whole view is the click target for dismissing; row taps go to the adapter's item
        // listener instead.
        setOnClickListener(this);
    }

    private void initItems() {
        numOptions = getContext().getResources().getStringArray(R.array.array_giftwall_slect_num);
        items = new ArrayList<>();
        int length = numOptions.length;
        for (int i = 0; i < length; i++) {
            // Example with three options: index 2 is both checked and last, and index 0 is first.
            SelectNumItem item = new SelectNumItem(
                    numOptions[i],
                    i == length - 1,// 默认选中最后一项
                    i == 0,// 首项
                    i == length - 1// 末项
            );
            items.add(new RecycleViewItem(1, item));
        }
        this.refreshAdapter();
    }

    public class SelectNumItem {

        public boolean checked;

        public boolean last;

        public boolean first;

        public String text;

        public SelectNumItem(String text, boolean checked, boolean first, boolean last) {
            this.text = text;
            this.checked = checked;
            this.first = first;
            this.last = last;
        }
    }

    private void refreshAdapter() {
        // The adapter and its click listener are created only once.
        if (adapter == null) {
            this.adapter = new SelectNumAdapter(getContext());
            this.adapter.setOnItemClick(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, BaseRecyclerHolder holder, int position) {
                    // Ignores positions past the data, which guards the getItem lookups that
                    // follow.
                    if (!CollectionUtils.isEmpty(adapter.getData()) && position < adapter.getData().size()) {
                        selectItem(position);
                        notifyNumSelected(position);
                    }
                }
            });
        }
        // Data is attached only the first time, when the list has no adapter yet; later calls only
        // refresh.
        if (this.recyclerView.getAdapter() == null) {
            adapter.setData(items);
            this.recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void notifyNumSelected(int selIndex) {
        if (listener != null && !CollectionUtils.isEmpty(items)) {
            SelectNumItem gn = getItem(selIndex);
            // Only the first space-separated part is sent, so 1 个 becomes 1; text without a space
            // is sent whole.
            String[] numStr = gn.text.split(" ");// "1 个"
            listener.onNumSelected(numStr[0]);
        }
    }

    private SelectNumItem getItem(int selIndex) {
        // Returns null for an index at or beyond the list size.
        if (!CollectionUtils.isEmpty(items) && selIndex < items.size()) {
            return (SelectNumItem) items.get(selIndex).getData();
        }
        return null;
    }

    /**
     * 选中某一项 单选
     */
    private void selectItem(int position) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            SelectNumItem item = getItem(i);
            // Clearing every other item leaves only the tapped row checked.
            item.checked = i == position;// 当前是否选中
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface SelectNumListener {

        void onNumSelected(String num);

        void onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Hides before notifying, so the listener sees the view already gone.
        hide();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setGiftWallSelectNumListener(SelectNumListener listener) {
        this.listener = listener;
    }
}
