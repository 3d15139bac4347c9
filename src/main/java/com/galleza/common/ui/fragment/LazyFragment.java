package com.galleza.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose content is built only when the user first sees it: in a ViewPager that passes
 * visibility hints, {@link #onCreateViewLazy} runs when the page becomes visible, elsewhere at once.
 * Subclasses call {@link #setContentView(int)} from onCreateViewLazy and read views through
 * {@link #getContentView()}. onResumeLazy/onPauseLazy follow resume and pause while the content
 * exists and the page is visible; onDestroyViewLazy runs when built content is torn down.
 */
public class LazyFragment extends Fragment {
    private FrameLayout root;
    private View contentView;
    private Bundle savedState;
    private boolean created;
    private boolean resumedLazy;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        savedState = savedInstanceState;
        created = false;
        if (getUserVisibleHint()) {
            createLazy();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (root == null) {
            return;
        }
        if (isVisibleToUser && !created) {
            createLazy();
            if (isResumed()) {
                resumeLazy();
            }
        } else if (created && isResumed()) {
            if (isVisibleToUser) {
                resumeLazy();
            } else {
                pauseLazy();
            }
        }
    }

    private void createLazy() {
        created = true;
        onCreateViewLazy(savedState);
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(root.getContext()).inflate(layoutResId, root, false));
    }

    public void setContentView(View view) {
        root.removeAllViews();
        root.addView(view);
        contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created && getUserVisibleHint()) {
            resumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseLazy();
    }

    private void resumeLazy() {
        if (!resumedLazy) {
            resumedLazy = true;
            onResumeLazy();
        }
    }

    private void pauseLazy() {
        if (resumedLazy) {
            resumedLazy = false;
            onPauseLazy();
        }
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (created) {
            onDestroyViewLazy();
        }
        created = false;
        contentView = null;
        root = null;
    }

    protected void onDestroyViewLazy() {
    }
}
