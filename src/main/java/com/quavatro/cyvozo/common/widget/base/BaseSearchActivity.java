/*
 * Base screen for a search page. It owns the search box and the clear, search, cancel and back
 * buttons, and turns typing and search actions into a delayed call to the subclass's
 * performSearch. It also listens on EventBus for keywords to fill in and for refresh requests.
 * onCreate runs initLayout, initViews, onSetupExtra and bindListeners in that order, so the layout
 * must contain every id initViews looks up before listeners are attached. onDestroy cancels
 * pending searches and removes the EventBus registration.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.search.bean.SearchKeyword;
import com.quavatro.cyvozo.business.user.search.bean.SearchRefreshEvent;
import com.quavatro.cyvozo.business.user.search.ui.SearchActivity;
import com.quavatro.cyvozo.business.user.search.ui.fragment.SearchResultFragment;
import com.quavatro.cyvozo.common.util.KeyboardUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import de.greenrobot.event.EventBus;

public abstract class BaseSearchActivity extends CyvoZoBaseActivity implements TextWatcher, View.OnClickListener,
        View.OnKeyListener, TextView.OnEditorActionListener {

    private static final String CLASS_TAG = SearchActivity.class.getSimpleName();
    protected EditText searchEdit;
    protected TextView searchButton;
    protected ImageView clearButton;
    protected TextView cancelButton;
    protected ImageView backButton;
    /**
     * Trimmed text of the search box, refreshed on every text change.
     */
    protected String keyword;
    protected View searchHeadView;
    protected String fromSource;
    //搜索请求延时句柄.
    protected Handler handler = new Handler();
    protected boolean searchEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must run before initViews, which looks up views in the inflated layout.
        initLayout();
        initViews();
        onSetupExtra();
        bindListeners();
        // The isRegistered check keeps EventBus from throwing when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void initLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the search header, the keyboard is hidden and the box loses
        // focus. The event is still passed on, so the touched view behaves as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(searchHeadView, ev)) {
                KeyboardUtil.hideKeyboard(BaseSearchActivity.this, searchEdit.getWindowToken());
                searchEdit.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutside(View view, MotionEvent motionEvent) {
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1];
            // Strict comparisons mean a touch exactly on an edge counts as outside. For a header
            // at top 0 that is 100 pixels high, y = 100 is outside.
            int bottom = top + view.getHeight(), right = left + view.getWidth();
            return !(motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top
                    && motionEvent.getY() < bottom);
        }
        // A null header counts as inside, so nothing is hidden.
        return false;
    }

    private void initViews() {
        searchHeadView = findViewById(R.id.ly_search_head);
        // Giving focus to the header keeps the edit text from taking the initial focus when the
        // page opens.
        searchHeadView.setFocusable(true);
        searchHeadView.setFocusableInTouchMode(true);
        searchHeadView.requestFocus();

        searchEdit = findViewById(R.id.edit);
        searchEdit.setHint(getHintText());
        searchButton = findViewById(R.id.btn_search);
        clearButton = findViewById(R.id.btn_del);
        // The clear button starts hidden; afterTextChanged shows it once the box has text.
        clearButton.setVisibility(View.GONE);
        backButton = findViewById(com.galleza.ssvoice.R.id.back);
        cancelButton = findViewById(com.quavatro.cyvozo.common.R.id.btn_cancel);

        Intent intent = getIntent();
        if (intent != null) {
            // The "from" extra picks the first fragment. "dynamic_at_friend" opens the result list
            // straight away; any other value, or none, uses createInitialFragment.
            fromSource = intent.getStringExtra("from");
        }
        CyvoZoBaseFragment searchFragment = null;
        if ("dynamic_at_friend".equals(fromSource)) {
            searchFragment = createSearchResultFragment();
        } else {
            searchFragment = createInitialFragment();
        }
        // The default createInitialFragment returns null, and then no fragment is added.
        if (searchFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.search_container, searchFragment).commit();
        }
    }

    public CyvoZoBaseFragment createInitialFragment() {
        return null;
    }

    //@主播时show出的searchresultfragment
    public CyvoZoBaseFragment createSearchResultFragment() {
        CyvoZoBaseFragment searchFragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", "dynamic_at_friend");
        bundle.putString("keyword", "");
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    public void showFragment(CyvoZoBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // replace, unlike the add in initViews, removes whatever fragment is already in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, fragment).commit();
    }

    protected void onSetupExtra() {
    }

    protected void bindListeners() {
        searchEdit.addTextChangedListener(this);
        // IME_ACTION_SEARCH makes the keyboard show a search key, which onEditorAction handles.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnKeyListener(this);
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Every change reschedules the search, so performSearch runs only 500 ms after the last
        // change.
        keyword = searchEdit.getText().toString().trim();
        if (keyword != null) {
            scheduleSearch();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Checks the raw text, so a box holding only spaces still shows the clear button even
        // though keyword is empty after trimming.
        if (StringUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The search key schedules the delayed search and also calls onSearchTriggered at
            // once, so the hook runs about 500 ms before performSearch.
            hideSoftInput(BaseSearchActivity.this);
            scheduleSearch();
            onSearchTriggered();
            return true;
        }
        return false;
    }

    /**
     * 键盘搜索按钮的监听函数.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every Enter key event reaches this, both down and up, and only the up event schedules a
        // search and calls onSearchTriggered.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hideSoftInput(BaseSearchActivity.this);
                scheduleSearch();
                onSearchTriggered();
            }
            // Returning true for both down and up consumes Enter, so the EditText does not handle
            // the key itself.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case com.quavatro.cyvozo.common.R.id.btn_cancel:
            case com.galleza.ssvoice.R.id.back:
                hideSoftInput(BaseSearchActivity.this);
                BaseSearchActivity.this.finish();
                break;

            case R.id.btn_del:
                // Clearing the text fires onTextChanged, which schedules a search with an empty
                // keyword. showSoftInput then gives the box focus again.
                searchEdit.setText("");
                v.setVisibility(View.GONE);
                showSoftInput(BaseSearchActivity.this, searchEdit);
                break;
            case R.id.btn_search:
                // The search button only schedules a search; unlike the keyboard paths it does not
                // call onSearchTriggered.
                scheduleSearch();
                break;
            default:
                break;
        }
    }

    public void scheduleSearch() {
        // Clearing every callback and message on this handler before posting turns repeated calls
        // into one performSearch, 500 ms after the last call. Anything else posted to this handler
        // is removed as well.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                performSearch();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(this);
        }
        DMGT.startIfNotAlive(this);
        if (handler != null) {
            // Removes a pending search so performSearch does not run after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread. A non-empty keyword is written into the box, and
     * through onTextChanged that schedules a search for it.
     */
    public void onEventMainThread(SearchKeyword keyword) {
        if (TextUtils.isEmpty(keyword.keyword)) return;
        if (searchEdit != null) {
            searchEdit.setText(keyword.keyword);
        }
    }

    /**
     * A refresh event runs only the onSearchTriggered hook, not performSearch.
     */
    public void onEventMainThread(SearchRefreshEvent event) {
        onSearchTriggered();
    }

    protected void onSearchTriggered() {
    }

    /**
     * Hint shown in the empty search box.
     */
    public abstract String getHintText();

    /**
     * Runs on the handler's thread 500 ms after the last scheduleSearch call that was not
     * cancelled.
     */
    public abstract void performSearch();
}
