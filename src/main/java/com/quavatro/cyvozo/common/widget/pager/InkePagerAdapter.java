/*
 * Turns a list of PageItem entries into swipeable pages, each a CyvoZoBaseView built by
 * TabViewFactory from the item's class and ViewParam. instantiateItem builds a page the first time
 * its position is requested and keeps it in viewCache by position; later requests reuse that same
 * view. destroyItem leaves views in place, so a page keeps its state when swiped away and back.
 * Page titles come from the parallel titles list.
 */
package com.quavatro.cyvozo.common.widget.pager;

import android.annotation.SuppressLint;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.common.util.TabViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InkePagerAdapter extends PagerAdapter {

	public static class PageItem {
		public Class<?> pageClass;
		public ViewParam viewParam;
	}

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, CyvoZoBaseView> viewCache = new HashMap<>();
	private List<PageItem> pageItems;
	private ArrayList<String> titles;

	private CyvoZoBaseView parentView;
	private boolean preloadAll;
	private int primaryPosition;

	public InkePagerAdapter(final List<PageItem> pageItems, final ArrayList<String> titles) {
		this.pageItems = pageItems;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// A null item list counts as zero pages.
		return pageItems == null ? 0 : pageItems.size();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {

		final PageItem pp = pageItems.get(position);
		CyvoZoBaseView view;
		// On a cached page, no new view is created and loadData is not called again.
		if (viewCache.containsKey(position)) {
			view = viewCache.get(position);
		} else {
			view = TabViewFactory.create(container.getContext(), pp.pageClass, pp.viewParam);
			view.setViewParam(pp.viewParam);
			view.setParentView(parentView);
			// the current page is loaded right away, the others only when preloading all
			if (position == primaryPosition) {
				view.loadData();
			} else {
				if (preloadAll) {
					view.loadData();
				}
			}
			viewCache.put(position, view);
		}
		// The cached view may still be attached, and adding a view that already has a parent
		// throws, so it is added only when missing.
		if (container.indexOfChild(view) == -1) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		String title = "";
		// With null or empty titles every page gets "". Otherwise titles must reach position: 3
		// pages with 2 titles throws at position 2.
		if (titles != null && titles.size() != 0) {
			title = titles.get(position);
		}
		return title;
	}
}
