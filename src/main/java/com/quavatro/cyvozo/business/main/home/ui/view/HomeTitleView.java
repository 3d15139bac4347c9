/*
 * Home screen title bar with four tap targets: a recent button, a create-room button, a search
 * field and a list button. All four go through one click handler that drops fast repeat taps. The
 * create-room button runs a CreateLivePresenter built on first use, which reports back through the
 * CreateLiveView callbacks here: showing and hiding a loading dialog, showing errors and notices,
 * and delivering the created room. The created room is stored in CreatedLiveHolder and only
 * entered if hideLoading has already been called, which hideRequested tracks. The recent and
 * search taps also send tracking events.
 */
package com.quavatro.cyvozo.business.main.home.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.createroom.CreateLivePresenter;
import com.quavatro.cyvozo.createroom.CreateLiveView;
import com.quavatro.cyvozo.createroom.CreatedLiveHolder;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallSearch;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeRecentClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHomeTabVisit;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.tracker.Trackers;

public class HomeTitleView extends CustomBaseViewRelative implements View.OnClickListener, CreateLiveView {

    private ImageView listButton;
    private ImageView roomButton;
    private TextView searchView;
    private ImageView nearButton;

    private CreateLivePresenter liveRoomHelper;

    private InkeLoadingDialog loadingDialog;

    /**
     * Set by hideLoading and cleared by showLoading. showLiveCreated enters the room only when
     * this is true, so a room delivered while loading is still showing is stored but not opened.
     */
    private boolean hideRequested = false;

    public HomeTitleView(Context context) {
        super(context);
    }

    public HomeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_title;
    }

    @Override
    protected void initView() {
        nearButton = findViewById(R.id.iv_near);
        nearButton.setOnClickListener(this);
        roomButton = findViewById(R.id.iv_room);
        roomButton.setOnClickListener(this);
        searchView = findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        listButton = findViewById(R.id.iv_list);
        listButton.setOnClickListener(this);
    }

    /**
     * Has no body; calling it changes nothing.
     */
    public void reset() {
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtils.isFastClick rejects sends no tracking event and opens nothing.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {

            // The click event is sent before navigating. A tab-visit event and the AppStartStats
            // record follow it.
            case R.id.iv_near: {
                TrackHomeRecentClick mTrackHomeRecentClick = new TrackHomeRecentClick();
                Trackers.getInstance().sendTrackData(mTrackHomeRecentClick);
                DMGT.gotoRecent(getContext());

                trackRecentVisit();
                break;
            }
            case R.id.iv_room:
                openLiveRoom();
                break;
            case R.id.tv_search:
                onSearchClick(v);
                break;
            case R.id.iv_list:
                DMGT.gotoHomeList(getContext());
                break;
            default:
                break;

        }
    }

    private void openLiveRoom() {
        // Built on the first tap and reused after that. It gets FromRegistry's mine source, while
        // entering the room uses the left-top source.
        if (liveRoomHelper == null) {
            liveRoomHelper = new CreateLivePresenter(this, FromRegistry.INSTANCE.getMine());
        }
        liveRoomHelper.tryCreateLive();
    }

    /**
     * Reads the room saved by showLiveCreated and opens it with the left-top source. A first-time
     * creation is also reported to analytics.
     */
    private boolean enterCreatedRoom() {
        LiveModel liveModel = CreatedLiveHolder.getInstance().getLiveModel();
        if (liveModel != null) {
            DMGT.gotoRoom(getContext(), liveModel.id, FromRegistry.INSTANCE.getLeftTop());

            if (liveModel.first_create) {
                // The analytics report runs on ThreadUtil.INST's executor instead of the calling
                // thread.
                ThreadUtil.INST.execute(() -> reportLiveCreated(liveModel));
            }
        }
        return liveModel != null;
    }

    /**
     * Static, so the background task holds only the model and not this view.
     */
    private static void reportLiveCreated(LiveModel liveModel) {
        AnalyticsReporter.reportFirstCreate(String.valueOf(liveModel.show_id), "left_top");
    }

    private void onSearchClick(View v) {
        TrackHallSearch search = new TrackHallSearch();
        Trackers.getInstance().sendTrackData(search);
        DMGT.gotoSearchWithFrom(getContext(), "", "hall");
    }

    @Override
    public void showLoading() {
        try {
            // Cleared so that a room arriving from now on waits for the matching hideLoading.
            hideRequested = false;
            if (loadingDialog == null) {
                loadingDialog = InkeLoadingDialog.create(getContext(), true);
                // The dialog is created once and reused; a dim amount of 0 leaves the screen
                // behind it undimmed.
                loadingDialog.getWindow().setDimAmount(0);
            }
            loadingDialog.showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        // The flag is set even when no dialog was ever created.
        hideRequested = true;
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        // For example, errorCode -1 or an empty message shows the generic creation-failure string,
        // while errorCode 500 with a message "x" shows "x".
        String message = TextUtils.isEmpty(errorMsg) || errorCode == -1 ?
                ResourceUtils.getString(R.string.live_createroom_failure) : errorMsg;
        ToastDispatcher.show(message);
    }

    @Override
    public void showLiveCreated(LiveModel liveModel, FromEntity fromEntity) {
        // The model is always stored. Whether the room opens now depends on hideRequested.
        CreatedLiveHolder.getInstance().setLiveModel(liveModel);
        if (hideRequested) {
            enterCreatedRoom();
        }
    }

    @Override
    public void showToast(String message) {
        // An empty or null message shows nothing. Otherwise a one-button dialog with the tip title
        // appears and closes on confirm.
        if (TextUtils.isEmpty(message)) return;

        DialogHelper.showOneButtonDialog(getContext(), ResourceUtils.getString(R.string.tip), message
                , ResourceUtils.getString(R.string.known)
                , new InkeDialogOneButton.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void trackRecentVisit() {
        TrackHomeTabVisit tabVisit = new TrackHomeTabVisit();
        // The tab key is a fixed string sent unchanged with the visit event.
        tabVisit.tab_key = "zuijin";
        Trackers.getInstance().sendTrackData(tabVisit);

        AppStartStats.recordRecentVisit();
    }
}
