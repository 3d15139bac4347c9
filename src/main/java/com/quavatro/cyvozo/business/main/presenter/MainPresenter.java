/*
 * Coordinates the main screen's view with a LaunchIntentHandler. Launch intents, login intents and
 * session checks are passed to the LaunchIntentHandler together with one shared Handler. Back
 * presses follow a two-press exit rule: a first press is swallowed and arms a 1.5 second reset,
 * and a second press inside that window tears down several app-wide singletons. Session-check
 * outcomes with code 604 or an expired flag switch the view to its message tab. A dialog lets the
 * user go to the system push switch.
 */
package com.quavatro.cyvozo.business.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.galleza.common.ui.dialog.IkAlertDialog;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.main.home.model.FeedLabelCache;
import com.quavatro.cyvozo.business.main.home.model.HomeRecommendTagManager;
import com.quavatro.cyvozo.business.main.launcher.LaunchIntentHandler;
import com.quavatro.cyvozo.business.main.ui.contract.MainView;
import com.quavatro.cyvozo.business.main.ui.view.OpenNotifySwitchView;
import com.quavatro.cyvozo.business.user.entity.UserCheckSessionResultModel;
import com.quavatro.cyvozo.common.db.DbManager;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.push.InkePushManage;

public class MainPresenter {

    private static String TAG = MainPresenter.class.getSimpleName();
    /**
     * Created on the constructing thread and shared with the model's intent handling. On exit,
     * removeCallbacksAndMessages therefore cancels both the pending back-press reset and anything
     * the model posted.
     */
    private Handler handler = new Handler();
    /**
     * Number of back presses since the last reset; it is zeroed by the delayed runnable and by the
     * three reset methods.
     */
    private int clickCount = 0;

    private MainView view;
    private LaunchIntentHandler model;

    public MainPresenter(MainView view) {
        this.view = view;
        this.model = new LaunchIntentHandler();
    }

    public void release() {
        model.bindUserSession();
    }

    public void processIntent(Intent i, Context ctx) {
        model.handleLaunchIntent(i, handler, ctx);
    }

    public void resetClickCount() {
        clickCount = 0;
    }

    public void resetClickCountOnResume() {
        clickCount = 0;
    }

    public void resetClickCountOnPause() {
        clickCount = 0;
    }

    /**
     * Example: a press at 0 s makes the count 1 and returns false; a press at 1.0 s makes it 2 and
     * returns true after teardown. If the second press comes at 2.0 s instead, the reset at 1.5 s
     * has already zeroed the count, so it returns false again.
     */
    public boolean onBackPressed() {
        // Runs on every press, including the one that exits.
        view.onHomeTabAction();
        clickCount++;
        // 1.5 秒内连续返回两次才退出
        if (this.clickCount <= 1) {
            view.onFindTabAction();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickCount = 0;
                }
            }, 1500);
            return false;
        }
        // Teardown order: floating view, club, database cache then database, tags, labels and
        // clipboard. The handler is cleared last so that no queued reset runs after exit.
        FloatingViewManager.getInstance().setEnabled(false);
        FloatingViewManager.getInstance().release();

        ClubManager.getInstance().release();
        DbManager.getInstance().clearCache();
        DbManager.getInstance().release();
        HomeRecommendTagManager.getInstance().clearTags();
        FeedLabelCache.getInstance().clearLabels();
        ClipboardUtil.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return true;
    }

    public void dispatchIntent(Intent i, Context ctx) {
        model.handleLoginIntent(i, handler, ctx);
    }

    /**
     * Reads the static LaunchIntentHandler.launchCount, so every presenter instance gets the same
     * value.
     */
    public int getPageType() {
        return LaunchIntentHandler.launchCount;
    }

    public void registerSessionListener() {
        model.checkSessionExpiry(new LaunchIntentHandler.SessionCheckCallback() {
            @Override
            public void onSessionChecked(UserCheckSessionResultModel sessionResult) {
                if (sessionResult == null) {
                    return;
                }
                // A null result is ignored. Either error 604 or an expired session leads to the
                // same view call.
                if (sessionResult.dm_error == 604 || sessionResult.is_expire) {
                    if (view != null) {
                        view.onMessageTabAction();
                    }
                }
            }

            @Override
            public void onSessionCheckFailed(int errCode, String errMsg, Throwable throwable) {
                // On failure, only error code 604 reaches the view; all other failures are
                // dropped.
                if (errCode == 604) {
                    if (view != null) {
                        view.onMessageTabAction();
                    }
                }
            }
        });
    }

    /**
     * 显示推送总开关
     */
    public void showPushSwitchDialog(final Activity activity) {
        // The dialog cannot be cancelled by back or by an outside tap. The negative button has no
        // listener and only dismisses, while the positive button calls
        // InkePushManage.openPushSwitch.
        new IkAlertDialog.Builder(activity).setTitle("\u63d0\u793a").setView(new OpenNotifySwitchView(activity)).setCancelable(false)
                .setNegativeButton("\u53d6\u6d88", null)
                .setPositiveButton("\u53bb\u6253\u5f00", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InkePushManage.openPushSwitch(activity);
                    }
                }).create().show();
    }
}
