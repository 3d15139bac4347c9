/*
 * Runs the user search screen on top of BaseSearchActivity and switches its content between an
 * initial SearchFragment and one reused SearchTabFragment for results. The "IS_FROM_HALL" and
 * "from" extras are read before the base onCreate, so the soft input mode and the source string
 * are in place first. When searchEnabled is false the keyboard is opened on create and focus is
 * requested 500 ms after each resume; otherwise focus is cleared. performSearch picks the fragment
 * from the keyword and the source. Each triggered search is saved to history, and on destroy the
 * keyboard is hidden and pending handler work is dropped.
 */
package com.quavatro.cyvozo.business.user.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.search.model.manager.SearchHistoryManager;
import com.quavatro.cyvozo.business.user.search.ui.fragment.SearchFragment;
import com.quavatro.cyvozo.business.user.search.ui.fragment.SearchTabFragment;
import com.quavatro.cyvozo.common.util.KeyboardUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.base.BaseSearchActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class SearchActivity extends BaseSearchActivity {

    private SearchFragment searchFragment;
    private SearchTabFragment tabFragment;
    private String fromSource2;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The opening animation is set before the base class creates anything; finish sets the
        // matching closing pair.
        overridePendingTransition(R.anim.activity_open_fast, R.anim.empyt_anim);
        Intent intent = getIntent();
        // searchEnabled is inherited and is overwritten only when the extra is present, so without
        // it the base class value stands.
        if (intent != null && intent.hasExtra("IS_FROM_HALL")) {
            searchEnabled = intent.getBooleanExtra("IS_FROM_HALL", false);
        }

        if (intent != null) {
            fromSource2 = intent.getStringExtra("from");
        }

        Window window = getWindow();
        if (window != null) {
            // The mode is chosen before super.onCreate: with searchEnabled true the keyboard stays
            // hidden, with false the window pans and the keyboard is kept visible.
            window.setSoftInputMode(searchEnabled ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        super.onCreate(savedInstanceState);

        // Each time the search box gains focus, the initial fragment's list is reset to its top;
        // searchFragment stays null until createInitialFragment has run.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && searchFragment != null) {
                    //edit has focus, reset adapter
                    searchFragment.resetAdapterAtTop();
                }
            }
        });

        //打开键盘
        if (!searchEnabled) KeyboardUtil.showKeyboard(this, searchEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 500 ms delay applies the focus choice after resume, and onDestroy removes this
        // runnable if it has not run yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!searchEnabled) {
                    searchEdit.requestFocus();
                } else {
                    searchEdit.clearFocus();
                }
            }
        }, 500);
    }

    @Override
    public CyvoZoBaseFragment createInitialFragment() {
        // Every call builds a new SearchFragment and replaces the stored reference, so an empty
        // search shows a fresh instance and the focus listener targets the newest one.
        return searchFragment = new SearchFragment();
    }

    @Override
    public void performSearch() {
        CyvoZoBaseFragment fragment;
        // The initial fragment is shown only for an empty keyword when the source is not
        // "dynamic_at_friend"; that source always goes to the tab fragment, even with no keyword.
        // Resetting isFirst here makes the next real search hand fresh arguments to the tab
        // fragment.
        if (StringUtils.isEmpty(keyword) && !"dynamic_at_friend".equals(fromSource2)) {
            fragment = createInitialFragment();
            isFirst = true;
        } else {
            // The tab fragment is created once, with the keyword of the first search that reaches
            // this branch, and is reused afterwards.
            if (tabFragment == null) {
                tabFragment = SearchTabFragment.newInstance(fromSource2, keyword);
            }
            fragment = tabFragment;
        }

        // Trace: searching "abc" with isFirst true gives the tab fragment position 0, arguments
        // with reset_tab "1", and clears isFirst before showing it. A later search for "abcd" only
        // calls setSearchParams. Clearing the keyword shows a new SearchFragment and sets isFirst
        // again, so the next keyword re-arguments the same tab fragment and shows it again.
        if (isFirst) {
            if (fragment != null && fragment instanceof SearchTabFragment) {
                SearchTabFragment tabfragment = (SearchTabFragment) fragment;
                tabfragment.setSavedPosition(0);
                Bundle bundle = new Bundle();
                bundle.putString("from", fromSource2);
                bundle.putString("keyword", keyword);
                bundle.putString("reset_tab", "1");
                tabfragment.setArguments(bundle);
                isFirst = false;
            }
            showFragment(fragment);
        } else if (fragment instanceof SearchTabFragment) {
            // fragment is tabFragment in this branch, so tabFragment is not null here.
            tabFragment.setSearchParams(fromSource2, keyword);
        }
    }

    @Override
    protected void onSearchTriggered() {
        super.onSearchTriggered();
        //保存搜索历史
        SearchHistoryManager.getInstance().saveSearchHistory(keyword);
    }

    @Override
    public String getHintText() {
        return getResources().getString(R.string.userhome_searchfriend_hint);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.activity_close_fast);
    }

    @Override
    protected void onDestroy() {
        //关闭软键盘
        initViews();
        // A null token removes every pending callback and message, including the delayed focus
        // runnable posted in onResume.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard through the decor view's window token. peekDecorView returns null
     * instead of creating the view, and in that case only FLAG_ALT_FOCUSABLE_IM is added. Any
     * exception is printed and swallowed, so onDestroy still continues.
     */
    public void initViews() {
        try {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
