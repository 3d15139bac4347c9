package com.quavatro.cyvozo.wall;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;
import com.quavatro.cyvozo.req.EmojiResourceModel;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The emoji wall: a grid of emojis, {@link Config#columnCount} to a row, each item an equal share
 * of the wall's width; a tap on an emoji hands it to the item click action.
 */
public class EmojiWallView extends RecyclerView {

    /** How the wall is laid out and what a tap does. */
    public static class Config {
        public int containerWidth;
        public int columnCount = 5;
        public int rowCount = 2;
        public Action1<EmojiResourceModel> onItemClick;
    }

    private final Config config;
    private final EmojiItemAdapter adapter;

    EmojiWallView(Context context, final Config config) {
        super(context);
        this.config = config;
        config.containerWidth = context.getResources().getDisplayMetrics().widthPixels;
        setLayoutManager(new GridLayoutManager(context, config.columnCount));
        adapter = new EmojiItemAdapter(context, config);
        adapter.setOnItemClick(new com.quavatro.cyvozo.base.ui.recycleview.base.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerHolder holder, int position) {
                Object item = adapter.getData().get(position);
                if (config.onItemClick != null && item instanceof EmojiResourceModel) {
                    config.onItemClick.call((EmojiResourceModel) item);
                }
            }
        });
        setAdapter(adapter);
    }

    /** Shows these emojis (none for null). */
    @SuppressWarnings("unchecked")
    public void setData(List<EmojiResourceModel> list) {
        adapter.setData(list == null ? new ArrayList<>() : new ArrayList<Object>(list));
        adapter.notifyDataSetChanged();
    }

    /** Builds a wall: columns, rows and the tap action. */
    public static class Builder {
        private final Context context;
        private final Config config = new Config();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnItemClick(Action1<EmojiResourceModel> onItemClick) {
            config.onItemClick = onItemClick;
            return this;
        }

        public Builder setColumnCount(int columnCount) {
            config.columnCount = columnCount;
            return this;
        }

        public Builder setRowCount(int rowCount) {
            config.rowCount = rowCount;
            return this;
        }

        public EmojiWallView build() {
            return new EmojiWallView(context, config);
        }
    }
}
