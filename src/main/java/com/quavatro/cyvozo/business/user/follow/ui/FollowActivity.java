/*
 * Shows a search screen over a follow list, with the list type, starting keyword and history flag
 * taken from the launching intent. The intent extras are read before super.onCreate, so the fields
 * are set before any base-class setup runs. One FollowModel instance is shared: the FollowFragment
 * built here receives it, and performSearch sends each query to it. The activity stays registered
 * on the default EventBus from onCreate to onDestroy, so a CloseFollowEvent can finish it when the
 * type is 1.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import android.content.Intent;
import android.os.Bundle;

import com.galleza.common.ui.app.annotation.ActivityConfig;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.follow.model.FollowModel;
import com.quavatro.cyvozo.business.user.follow.ui.fragment.FollowFragment;
import com.quavatro.cyvozo.common.util.KeyboardUtil;
import com.quavatro.cyvozo.common.widget.base.BaseSearchActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.mechanism.event.CloseFollowEvent;

import de.greenrobot.event.EventBus;

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
public class FollowActivity extends BaseSearchActivity {
    private FollowFragment followFragment;
    /**
     * Created with the activity and handed to the fragment in createInitialFragment, so a search
     * sent to this model reaches the list the fragment shows.
     */
    private FollowModel followModel = new FollowModel();
    private String keyword2 = "";
    private boolean saveSearchHistory;
    private int followType;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_follow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults to 0 when the extra is absent; only type 1 lets a CloseFollowEvent close this
        // screen.
        followType = intent.getIntExtra("type", 0);
        keyword2 = intent.getStringExtra("keyword");
        saveSearchHistory = intent.getBooleanExtra("save_search_history", false);
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // searchEdit belongs to the base class and exists only after super.onCreate, so the
        // keyboard is opened here and not earlier.
        KeyboardUtil.showKeyboard(this, searchEdit);
    }

    @Override
    public CyvoZoBaseFragment createInitialFragment() {
        followFragment = new FollowFragment(followModel);
        Bundle args = new Bundle();
        args.putInt("type", followType);
        args.putBoolean("save_search_history", saveSearchHistory);
        followFragment.setArguments(args);
        return followFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the launch keyword replaces whatever is in the search box each
        // time the screen returns to the front.
        searchEdit.setText(keyword2);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the default bus holds no reference to this
        // activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public String getHintText() {
        return getResources().getString(R.string.userhome_searchfollow_hint);
    }

    @Override
    public void performSearch() {
        // followFragment is null until createInitialFragment runs, and searches made before then
        // are dropped; keyword is the base class's current query.
        if (followFragment != null && followModel != null) {
            followModel.search(keyword);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The EventBus delivers this handler on the main thread, as its name requests, so calling
     * finish here is done on the UI thread.
     */
    public void onEventMainThread(final CloseFollowEvent event) {
        if (event == null) {
            return;
        }
        if (followType == 1) {
            this.finish();
        }
    }
}
