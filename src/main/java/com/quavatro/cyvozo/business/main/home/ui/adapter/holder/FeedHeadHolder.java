/*
 * Header row for the feed list that inflates its layout and sets its title text to fake bold once,
 * in the constructor. bind does nothing, so the title shows whatever text the layout defines,
 * whatever data is passed in.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

public class FeedHeadHolder extends BaseRecyclerHolder {
    private TextView titleView;

    public static FeedHeadHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new FeedHeadHolder(inflater.inflate(R.layout.layout_home_feed_head, parent, false));
    }

    public FeedHeadHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.tv_title);
        titleView.getPaint().setFakeBoldText(true);
    }

    @Override
    public void bind(Object data, int position) {
    }
}
