/*
 * Placeholder row that only inflates its layout. bind ignores its data, so the row always looks
 * the way the layout defines it. create inflates the view without attaching it to the parent.
 */
package com.quavatro.cyvozo.business.main.home.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.recycleview.holder.BaseRecyclerHolder;

public class HomeDefaultHolder extends BaseRecyclerHolder {
    public static HomeDefaultHolder create(LayoutInflater inflater, ViewGroup parent){
        return new HomeDefaultHolder(inflater.inflate(R.layout.layout_home_default_item, parent, false));
    }

    public HomeDefaultHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object data, int position) {

    }
}
