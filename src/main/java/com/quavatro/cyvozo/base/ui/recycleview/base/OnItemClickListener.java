package com.quavatro.cyvozo.base.ui.recycleview.base;

import android.view.View;

import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

/** Click on one row of a BaseRecyclerAdapter. */
public interface OnItemClickListener {
    void onItemClick(View view, BaseRecyclerHolder holder, int position);
}
