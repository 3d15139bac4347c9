package com.quavatro.cyvozo.wall;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.req.EmojiResourceModel;

import java.util.List;

import rx.functions.Action1;

/**
 * The emoji wall: the room's emojis in pages of {@code rowCount} rows by {@code columnCount}
 * columns, scrolled sideways; tapping one hands it to the item action.
 */
public class EmojiWallView extends RecyclerView {

    /** The wall's layout, read by the item views. */
    static class Config {
        int columnCount;
        int rowCount;
        int containerWidth;
        Action1<EmojiResourceModel> onItemClick;
    }

    private final Config config;
    private final EmojiItemAdapter adapter;

    EmojiWallView(Context context, Config config) {
        super(context);
        this.config = config;
        config.containerWidth = context.getResources().getDisplayMetrics().widthPixels;
        setLayoutManager(new GridLayoutManager(context, Math.max(1, config.rowCount), GridLayoutManager.HORIZONTAL, false));
        adapter = new EmojiItemAdapter(context, config);
        setAdapter(adapter);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    int position = getChildAdapterPosition(v);
                    List<?> data = adapter.getData();
                    if (config.onItemClick != null && position >= 0 && position < data.size()) {
                        config.onItemClick.call((EmojiResourceModel) data.get(position));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && w != config.containerWidth) {
            config.containerWidth = w;
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void setData(List<EmojiResourceModel> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    public static class Builder {
        private final Context context;
        private final Config config = new Config();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnItemClick(Action1<EmojiResourceModel> action) {
            config.onItemClick = action;
            return this;
        }

        public Builder setColumnCount(int count) {
            config.columnCount = count;
            return this;
        }

        public Builder setRowCount(int count) {
            config.rowCount = count;
            return this;
        }

        public EmojiWallView build() {
            return new EmojiWallView(context, config);
        }
    }
}
