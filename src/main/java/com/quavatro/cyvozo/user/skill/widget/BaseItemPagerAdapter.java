/*
 * Fixes the PagerAdapter page lifecycle into hooks for subclasses: instantiateItem always creates
 * a page and then binds it, returning the created object as the page key, and destroyItem hands
 * the page to removeItem. Both entry points are final, so subclasses supply only these hooks.
 */
package com.quavatro.cyvozo.user.skill.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

abstract public class BaseItemPagerAdapter extends PagerAdapter {

    private SparseArray<Object> items = new SparseArray<>();

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object item = this.createItem(container, position);
        this.bindItem(container, item, position);
        return item;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        this.removeItem(container, position, object);
    }

    protected abstract Object createItem(ViewGroup container, int position);

    protected abstract void bindItem(ViewGroup container, Object item, int position);

    protected abstract void removeItem(ViewGroup container, int position, Object item);
}
