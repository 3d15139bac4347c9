/*
 * Abstract pager adapter that splits page handling into hooks: instantiateItem calls createItem,
 * then bindItem on the object just created, and returns that object to the pager, while
 * destroyItem passes straight through to releaseItem.
 */
package com.quavatro.cyvozo.user.privilege.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {

    private SparseArray<Object> viewCache = new SparseArray<>();

    protected abstract Object createItem(ViewGroup container, int position);

    protected abstract void bindItem(ViewGroup container, Object item, int position);

    protected abstract void releaseItem(ViewGroup container, int position, Object o);

    /**
     * Final, so subclasses cannot change the create-then-bind order, and bindItem always receives
     * the exact object createItem returned for the same position.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object o = createItem(container, position);
        bindItem(container, o, position);
        return o;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object o) {
        releaseItem(container, position, o);
    }


}
