package com.quavatro.cyvozo.base.ui.listview.cell;

import com.quavatro.cyvozo.base.ui.listview.adapter.CellAdapter;

/**
 * A cell that is handed its adapter when made, so it can tell the adapter when the item it shows
 * changes.
 */
public interface NotifyPropertyChangedCell<T> extends Cell<T> {

    void setAdapter(CellAdapter<?> cellAdapter);
}
