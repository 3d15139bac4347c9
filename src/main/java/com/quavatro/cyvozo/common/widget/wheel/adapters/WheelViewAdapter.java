package com.quavatro.cyvozo.common.widget.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a {@link com.quavatro.cyvozo.common.widget.wheel.WheelView}.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
