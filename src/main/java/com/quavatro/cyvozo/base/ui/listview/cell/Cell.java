package com.quavatro.cyvozo.base.ui.listview.cell;

/**
 * A list row view that {@link com.quavatro.cyvozo.base.ui.listview.adapter.CellAdapter} makes from
 * its class (a View subclass with a (Context) constructor) and binds to one item.
 */
public interface Cell<T> {

    void bind(T data, int position);
}
