package com.quavatro.cyvozo.common.widget.decoration;

/** A list whose items fall into categories; SpaceItemDecoration parts the categories. */
public interface ItemDecorationSource {

    long getItemCategory(int position);
}
