package com.quavatro.cyvozo.base.ui.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that always shows the over-scroll glow at its edges, even when its items fit. */
public class GlowRecyclerView extends RecyclerView {

    public GlowRecyclerView(Context context) {
        this(context, null);
    }

    public GlowRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }
}
