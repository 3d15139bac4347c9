package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavatro.cyvozo.base.ui.listview.cell.Cell;
import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list adapter whose rows are cells of one class: a View that implements {@link Cell} and has a
 * (Context) constructor. A row is made once from that class and then only bound again when reused.
 * The list given to {@link #setData} is kept by reference, so a caller may change it in place and
 * call notifyDataSetChanged.
 */
public class CellAdapter<T> extends BaseAdapter {

    private final Class<?> cellClass;
    private List<T> data;

    public CellAdapter(Class<?> cellClass) {
        this.cellClass = cellClass;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null || view.getClass() != cellClass) {
            view = newCell(parent.getContext());
        }
        ((Cell<T>) view).bind(getItem(position), position);
        return view;
    }

    private View newCell(Context context) {
        try {
            Constructor<?> constructor = cellClass.getConstructor(Context.class);
            View cell = (View) constructor.newInstance(context);
            if (cell instanceof NotifyPropertyChangedCell) {
                ((NotifyPropertyChangedCell<?>) cell).setAdapter(this);
            }
            return cell;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a cell of " + cellClass.getName(), e);
        }
    }
}
