package com.quavatro.cyvozo.business.main.topbar.base;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/** Supplies a CommonNavigator with its titles and its cursor. */
public abstract class NavigatorAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The cursor under the titles, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);

    /** The titles changed: the navigators showing this adapter build them again. */
    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
