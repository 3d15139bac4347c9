/*
 * Fragment base that lays an EmptyView loading helper over its root view and offers calls to show
 * and hide it. The helper reports completion through a callback that sets loadingFinished.
 * setupLoadingView, reached from bindContentView or onRootViewCreated, creates the helper only
 * when none exists yet and the root is a ViewGroup.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.mechanism.EmptyView;

public abstract class CyvoZoBaseLoadingFragment extends CyvoZoBaseFragment {

	protected EmptyView loadingHelper;
	public boolean loadingFinished;
	/**
	 * Sends EmptyView's finish signal to onLoadFinished, so a subclass can override that method to
	 * react.
	 */
	private EmptyCallback loadingCallback = new EmptyCallback() {
		@Override
		public void onFinish() {
			onLoadFinished();
		}
	};

	protected EmptyView createLoadingHelper(ViewGroup container) {
		loadingHelper = new EmptyView(getContext(), container, loadingCallback);

		return loadingHelper;
	}

	/**
	 * Raise while the fragment load finished.
	 */
	public void onLoadFinished() {
		loadingFinished = true;
	}

	/**
	 * Lays the loading helper over the page's root view, unless the page made one already.
	 */
	protected void setupLoadingView(View rootView) {
		if (loadingHelper == null && rootView instanceof ViewGroup) {
			createLoadingHelper((ViewGroup) rootView);
		}
	}

	protected void bindContentView(View rootView) {
		setupLoadingView(rootView);
	}

	protected void onRootViewCreated(View rootView) {
		setupLoadingView(rootView);
	}

	public void showLoading() {
		// showLoading and hideLoading do nothing when no helper exists, for example when the root
		// view was not a ViewGroup.
		if (loadingHelper != null) {
			loadingHelper.showLoading();
		}
	}

	public void hideLoading() {
		if (loadingHelper != null) {
			loadingHelper.hideLoading();
		}
	}
}
