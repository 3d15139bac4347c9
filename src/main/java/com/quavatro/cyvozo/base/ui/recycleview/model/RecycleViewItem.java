package com.quavatro.cyvozo.base.ui.recycleview.model;

/** One row of a list: its view type and the object it shows. */
public class RecycleViewItem {

    private final int type;
    private final Object data;

    public RecycleViewItem(Object data) {
        this(0, data);
    }

    public RecycleViewItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getViewType() {
        return type;
    }

    public int getItemType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Object getModel() {
        return data;
    }
}
