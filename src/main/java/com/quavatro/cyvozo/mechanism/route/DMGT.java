/*
 * Opens the app's screens, web pages and dialogs from anywhere through static calls. Most methods
 * put their arguments into Intent extras and hand the intent to ActivityLauncher, or append query
 * parameters to an H5Url address and open it in InKeWebActivity. Room entry is a chain:
 * gotoRoomById loads the live info, gotoRoomChecked decides whether the lock must be checked, a
 * locked room asks for a password through InputRoomPasswordDialog and a server check, and the
 * private enterRoom opens AudioRoomActivity and reports analytics. Static timestamps and
 * last-entry lists, shared by every caller in the process, drop repeated taps on room, chat and
 * contributor entries.
 */
package com.quavatro.cyvozo.mechanism.route;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galleza.common.ui.dialog.IkBottomSheetDialog;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomActivity;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.event.AudioLinkEvent;
import com.quavatro.cyvozo.business.audio.lock.LockRoomModel;
import com.quavatro.cyvozo.business.audio.lock.pojo.GetRoomPsw;
import com.quavatro.cyvozo.business.audio.lock.pojo.JudgeChildPsw;
import com.quavatro.cyvozo.business.audio.lock.pojo.JudgeRoomPsw;
import com.quavatro.cyvozo.business.audio.lock.ui.InputRoomPasswordDialog;
import com.quavatro.cyvozo.business.audio.playlist.ui.LocalMusicActivity;
import com.quavatro.cyvozo.business.audio.share.AudioRoomShareDialog;
import com.quavatro.cyvozo.business.audio.share.qrcode.AudioQrCodeShareActivity;
import com.quavatro.cyvozo.business.commercial.gain.ui.UploadAuthActivity;
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.imchat.activity.IMChatContactsActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetActivity;
import com.quavatro.cyvozo.business.imchat.dialog.IMChatRoomChatDialog;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.main.home.ui.HomeRecentActivity;
import com.quavatro.cyvozo.business.main.home.ui.HomeRecommendActivity;
import com.quavatro.cyvozo.business.main.notification.NotificationActivity;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.order.ui.OrderActivity;
import com.quavatro.cyvozo.business.order.ui.OrderMsgListActivity;
import com.quavatro.cyvozo.business.push.handler.InkeNotificationManager;
import com.quavatro.cyvozo.business.room.constant.ReportSource;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.utils.RadioMixerMapper;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.popup.ReportView;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomUserSettingDialog;
import com.quavatro.cyvozo.business.room.union.ui.RoomUnionActivity;
import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.business.user.account.device.DevTelCodeIndifyActivity;
import com.quavatro.cyvozo.business.user.account.ui.MyFavoriteActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserInfoEditActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserRelationshipActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserSettingActivity;
import com.quavatro.cyvozo.business.user.account.ui.UserSettingMsgNoDisturbActivity;
import com.quavatro.cyvozo.business.user.album.UserAlbumPreviewActivity;
import com.quavatro.cyvozo.business.user.blacklist.ui.BlackListActivity;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.business.user.follow.ui.FollowActivity;
import com.quavatro.cyvozo.business.user.follow.ui.UserListActivity;
import com.quavatro.cyvozo.business.user.search.ui.SearchActivity;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.activitytrack.ActivityTracker;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.log.LiveEventTracker;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;
import com.quavatro.cyvozo.mechanism.network.H5Url;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.newcontributor.normalcontributor.activity.GiftNormalContributorActivity;
import com.quavatro.cyvozo.newcontributor.totalcontributor.activity.GiftTotalContributorActivity;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DMGT {

    private static long lastCheckTime = -1;
    /**
     * Time of the last accepted contributor-rank open. The value -1 means none yet, so the first
     * call is never dropped.
     */
    private static long lastGiftContributorTime = -1;
    /**
     * Plays the same -1 sentinel role for gotoChatRoom's 1000 ms window.
     */
    private static long lastChatUserTime = -1;
    /**
     * Plays the same -1 sentinel role for showChatDialog's 1000 ms window, kept apart from the
     * chat-room stamp.
     */
    private static long lastChatDialogTime = -1;
    /**
     * Start of gotoRoomById's 2000 ms window. lastRoomEntry is still null at first, so the first
     * call's entry comparison fails and the call goes through.
     */
    private static long lastRoomEnterTime;
    /**
     * Holds gotoRoomChecked's own time and (live.id, entity) pair. These are separate from the
     * by-id pair, so the call that gotoRoomById makes after its fetch is not dropped by its own
     * tap.
     */
    private static long lastRoomModelEnterTime;
    /**
     * The (liveId, entity) pair of the last accepted gotoRoomById call. Arrays.asList lists
     * compare element by element with equals, so a different room or a different source counts as
     * a new entry.
     */
    private static List<Object> lastRoomEntry;
    private static List<Object> lastRoomModelEntry;

    public static void noop(Context context) {


    }

    private static void openMainDefault(Context context) {

        // A null intent makes launchIntent fall back to a plain MainActivity intent.
        launchIntent(context, null);

    }

    public static void launchIntent(Context context, Intent intent) {
        // Null means the main screen: a fresh MainActivity intent with no extras is used instead.
        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
        }
        ActivityLauncher.start(context, intent);
    }


    public static void gotoIMChatContacts(Context context, String pvEnter, String pvSub) {
        Intent it_imContact = new Intent(context, IMChatContactsActivity.class);
        // Both page-view labels travel as string extras. Null values are stored as they are, not
        // replaced.
        it_imContact.putExtra("pv_enter", pvEnter);
        it_imContact.putExtra("pv_sub", pvSub);
        ActivityLauncher.start(context, it_imContact);
    }

    public static void gotoIMGreet(Context context, String pvEnter) {
        Intent it = new Intent(context, IMGreetActivity.class);
        it.putExtra("pv_enter", pvEnter);
        ActivityLauncher.start(context, it);
    }

    public static void gotoSearch(Context context, String keyword) {
        // An empty from string is passed when the caller has no source.
        gotoSearchWithFrom(context, keyword, "");
    }
    public static void gotoSearchWithFrom(Context context, String keyword, String from) {
        Intent it = new Intent(context, SearchActivity.class);
        it.putExtra("keyword", keyword);
        it.putExtra("from", from);
        ActivityLauncher.start(context, it);
    }

    public static void gotoFollowList(Context context, String keyword) {

        // Opens the follow list without saving the keyword to search history.
        gotoFollowActivity(context, keyword, false);
    }


    public static void gotoFollowActivity(Context context, String keyword, boolean saveSearchHistory) {
        Intent it = new Intent(context, FollowActivity.class);
        it.putExtra("keyword", keyword);
        it.putExtra("save_search_history", saveSearchHistory);
        ActivityLauncher.start(context, it);
    }

    public static void gotoFollowActivityWithType(Context context, String keyword, boolean saveSearchHistory, int type) {
        Intent it = new Intent(context, FollowActivity.class);
        it.putExtra("keyword", keyword);
        it.putExtra("save_search_history", saveSearchHistory);
        // Carries the same extras as gotoFollowActivity, plus an int "type" for FollowActivity to
        // read.
        it.putExtra("type", type);
        ActivityLauncher.start(context, it);
    }

    public static void gotoBlackList(Context context) {
        Intent it = new Intent(context, BlackListActivity.class);
        ActivityLauncher.start(context, it);
    }

    /** Enters the room of live, after the same lock and password checks as gotoRoom. */
    public static void enterRoom(Context context, LiveModel live, FromEntity entity) {
        // Starts at gotoRoomChecked with fromUid 0 and no bundle. The live-info fetch of
        // gotoRoomById is skipped, but the 1000 ms repeat window and the lock checks still apply.
        gotoRoomChecked(context, live, entity, 0, null);
    }

    /** A page that closes stops hearing the event bus. */
    public static void unregister(Activity activity) {
        // isRegistered is checked first, so an activity that never registered, or already
        // unregistered, is left alone.
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    public static void gotoUserList(Context context, String friendType, int userid) {
        Intent it = new Intent(context, UserListActivity.class);
        it.putExtra("friend_type", friendType);
        it.putExtra("userid", userid);
        ActivityLauncher.start(context, it);
    }
    public static void gotoRoom(final Context context, final String liveId, final FromEntity entity) {
        // fromUid 0 is passed when the caller has no source user.
        gotoRoomWithPosition(context, liveId, entity, 0);
    }
    public static void gotoRoomWithPosition(final Context context, final String liveId, final FromEntity entity, final int fromUid) {
        // No extra bundle is passed. The private enterRoom later turns a null bundle into an empty
        // one for the click log.
        gotoRoomById(context, liveId, entity, fromUid, null);
    }
    public static void gotoRoomById(final Context context, final String liveId, final FromEntity entity, final int fromUid, final Bundle bundle) {
        long curTime = System.currentTimeMillis();

        // Math.abs makes the 2000 ms window hold even if the clock moves backwards. Only the same
        // room from the same source (a double tap) is dropped; a return from elsewhere goes through.
        List<Object> entry = Arrays.asList(liveId, entity);
        // Worked example: an accepted call at t=10000 for the same live id and entity, repeated at
        // 11500, gives |−1500| ≤ 2000 and is dropped without moving the timestamp. A third call at
        // 12100 gives 2100 and passes.
        if (entry.equals(lastRoomEntry) && Math.abs(curTime - lastRoomEnterTime) <= 2000) {
            return;
        }
        // The entry is recorded before the fetch. A repeat within the window is therefore dropped
        // even if this fetch later fails and nothing opens.
        lastRoomEnterTime = curTime;
        lastRoomEntry = entry;

        AppLogger.debug("robin, goto room from liveId = " + liveId);
        // getLiveInfo's result arrives in the first Action1 and any error in the second. Both are
        // untyped, so each value is cast.
        LiveNetManager.getLiveInfo(liveId).subscribe(new Action1() {
            @Override
            public void call(Object t) {
                LiveResultModel model = (LiveResultModel) t;
                // Both live and its creator are required. If either is missing, the entry stops
                // here and only the floating view is looked at.
                if (model.live != null && model.live.creator != null) {
                    AppLogger.debug("robin, goto room for model = " + model);
                    DMGT.gotoRoomChecked(context, model.live, entity, fromUid, bundle);
                } else {
                    AppLogger.warn("robin, 进房失败，获取到错误的房间信息");
                    // If the room that failed to load is the one the floating view holds, the view
                    // is dismissed. Any other floating room stays.
                    closeFloatingRoomIfSame(liveId);
                }
            }

        }, new Action1() {
            @Override
            public void call(Object t) {
                AppLogger.warn("robin，getLiveInfoFromId failed, " + ((Throwable) t).getMessage());
                closeFloatingRoomIfSame(liveId);

            }
        });
    }

    private static void closeFloatingRoomIfSame(String roomId) {
        String currentRoomId = ClubManager.getInstance().getCurrentRoomId();
        // Dismisses only on an exact id match with both ids non-empty. An empty current id leaves
        // the floating view alone.
        if (!TextUtils.isEmpty(currentRoomId) && !TextUtils.isEmpty(roomId) && currentRoomId.equals(roomId)) {
            AppLogger.infoTag( "gotoRoomByRoomId", "进入当前悬浮窗的直播间-roomId：" + roomId + "-error：closeAudioWithFloatingErr");
            FloatingViewManager.getInstance().dismiss();
        }

    }
    private static void gotoRoomChecked(final Context context, final LiveModel live, final FromEntity entity, final int fromUid, final Bundle bundle) {
        // A null live does nothing, not even the repeat bookkeeping.
        if (live == null)
            return;

        long curTime = System.currentTimeMillis();

        List<Object> entry = Arrays.asList(live.id, entity);
        // This 1000 ms window is keyed by live.id and entity, using Math.abs as in gotoRoomById.
        // For example, an accepted call at 5000 drops a repeat at 5800 and lets one at 6100
        // through.
        if (entry.equals(lastRoomModelEntry) && Math.abs(curTime - lastRoomModelEnterTime) <= 1000) {
            return;
        }
        lastRoomModelEnterTime = curTime;
        lastRoomModelEntry = entry;

        // There are three routes. A room equal to the club's current room id enters without a lock
        // check. An entry from the floating-view source also enters without one. Every other
        // source goes to the server lock check first.
        String roomId = ClubManager.getInstance().getCurrentRoomId();
        if (!TextUtils.isEmpty(roomId) && roomId.equals(live.id)) {
            AppLogger.infoTag("gotoRoomByRoomId", "进入当前悬浮窗的直播间-roomId：" + roomId + "-from：" + entity.getUmeng());
            enterRoom(context, live, entity, fromUid, bundle);
        } else if (FromRegistry.INSTANCE.getFloatingView().equals(entity)) {
            AppLogger.infoTag( "gotoRoomByRoomId", "从悬浮窗进入不需要输入密码-roomId：" + roomId + "-from：" + entity.getUmeng());
            enterRoom(context, live, entity, fromUid, bundle);
        } else {
            AppLogger.infoTag( "gotoRoomByRoomId", "其他-roomId：" + roomId + "-from：" + entity.getUmeng());
            // Every other source asks the server whether the room is locked before entering.
            checkLockAndEnter(context, live, entity, fromUid, bundle);
        }
    }

    private static void checkLockAndEnter(final Context context, final LiveModel live, final FromEntity entity, final int fromUid, final Bundle bundle) {
        if (live == null)
            return;

        AppLogger.info( "DMGT.checkIfLockRoom():" + live.id);
        // The query uses the current uid and the room id. The result goes to onLockCheckResult. An
        // error only reaches onLockCheckError, which logs it, so a failed check opens nothing and
        // shows no message.
        LockRoomModel.getRoomPsw(UserManager.getInstance().getUid(), live.id, null)
                .subscribe(response -> onLockCheckResult(live, context, entity, fromUid, bundle, response), error -> onLockCheckError(error));
    }

    private static void onLockCheckResult(final LiveModel live, final Context context, final FromEntity entity, final int fromUid, final Bundle bundle, HttpResponse response) {
        AppLogger.info( "DMGT.checkIfLockRoom(): success." + response.toString());
        // A response without a result entity ends the entry silently.
        if (response == null || response.getResultEntity() == null) {
            return;
        }

        GetRoomPsw result = (GetRoomPsw) response.getResultEntity();
        // A server-side failure shows its error_msg as a toast and stops the entry.
        if (result.isSuccess() == false) {
            ToastDispatcher.show(result.error_msg);
            return;
        }

        boolean hasPsw = result.hasPsw();//房间是否有密码
        // Two flags decide the route: hasPsw says whether the room has a password at all, and
        // needPsw whether this user must type it. For example, hasPsw true with needPsw false
        // enters directly with isLock set to true.
        if (hasPsw) {
            // isLock is written onto the same LiveModel instance that enterRoom goes on to use.
            live.isLock = true;
            boolean needPsw = result.needPsw();//是否需要弹密码框
            if (needPsw) {
                promptRoomPassword(context, live, entity, fromUid, bundle);
            } else {
                enterRoom(context, live, entity, fromUid, bundle);
            }

        } else {
            live.isLock = false;
            enterRoom(context, live, entity, fromUid, bundle);
        }
    }

    private static void onLockCheckError(Throwable e) {
        AppLogger.info( "DMGT.checkIfLockRoom(): failed." + e.getMessage());
    }

    private static void promptRoomPassword(final Context context, final LiveModel live, final FromEntity entity, final int fromUid, final Bundle bundle) {
        if (live == null)
            return;
        // A dialog needs an Activity. When the caller passed another kind of Context, the activity
        // that ActivityTracker reports as current is used instead.
        Context newContext = context;
        if (!(newContext instanceof Activity)) {
            newContext = ActivityTracker.instance.getCurrentActivity();
        }
        // With no activity available, the entry ends with only a log line: no dialog and no
        // message.
        if (newContext instanceof Activity == false) {
            AppLogger.info( "DMGT.waitUserInput(): context is not activity");
            return;
        }

        // A final copy is made for the lambda, because newContext is reassigned above.
        final Context prompt_context = newContext;
        AppLogger.info( "DMGT.waitUserInput():" + live.id);
        final InputRoomPasswordDialog dialog = new InputRoomPasswordDialog(prompt_context);
        dialog.setTitle(prompt_context.getResources().getString(R.string.room_ilock_title));
        dialog.setConfirmText(prompt_context.getResources().getString(R.string.room_lock_confirm));
        dialog.showTips(prompt_context.getResources().getString(R.string.room_ilock_tips), prompt_context.getResources().getColor(R.color.color_999999));
        // Each time the dialog calls this listener, the typed password is sent for checking. The
        // dialog is dismissed only once the check says the password is correct.
        dialog.setListener(() -> onPasswordInput(dialog, prompt_context, live, entity, fromUid, bundle));
        dialog.show();
    }

    private static void onPasswordInput(final InputRoomPasswordDialog dialog, final Context prompt_context, final LiveModel live, final FromEntity entity, final int fromUid, final Bundle bundle) {
        AppLogger.info( "lockAudioRoom():pwd entered");
        verifyRoomPassword(prompt_context, live, entity, fromUid, dialog, bundle);
    }

    private static void verifyRoomPassword(final Context prompt_context, final LiveModel live, final FromEntity entity, final int fromUid, final InputRoomPasswordDialog dialog, final Bundle bundle) {
        if (live == null)
            return;

        AppLogger.info( "DMGT.tryEnterRoom():" + live.id);
        // Sends the text currently in the dialog, together with the uid and the room id. An error
        // is only logged and leaves the dialog open.
        LockRoomModel.judgeRoomPsw(UserManager.getInstance().getUid(), live.id, dialog.getPassword(), null)
                .subscribe(response -> onPasswordVerifyResult(dialog, prompt_context, live, entity, fromUid, bundle, response), error -> onPasswordVerifyError(error));

    }

    private static void onPasswordVerifyResult(final InputRoomPasswordDialog dialog, final Context prompt_context, final LiveModel live, final FromEntity entity, final int fromUid, final Bundle bundle, HttpResponse response) {
        AppLogger.info( "DMGT.tryEnterRoom():success." + response);
        // An empty response does nothing, and the dialog stays open for another try.
        if (response == null || response.getResultEntity() == null) {
            return;
        }
        JudgeRoomPsw result = (JudgeRoomPsw) response.getResultEntity();
        if (result.isSuccess() == false) {
            ToastDispatcher.show(result.error_msg);
            return;
        }

        // A correct password dismisses the dialog before entering. The entry then goes to the
        // private enterRoom with the same live, source, fromUid and bundle.
        if (result.isCorrect()) {
            //密码正确，进入房间
            dialog.dismiss();
            enterRoom(prompt_context, live, entity, fromUid, bundle);
        } else {
            // A wrong password clears the field and shows the server's error_msg as a tip in the
            // warning colour. The dialog stays open, so the user can retry, and each retry sends a
            // new request.
            dialog.clearPassword();
            dialog.showTips(result.error_msg, prompt_context.getResources().getColor(R.color.color_ffff6793));

        }
    }

    private static void onPasswordVerifyError(Throwable e) {
        AppLogger.info( "DMGT.tryEnterRoom():fail." + e.getMessage());
    }


    /**
     * Final step of every room-entry path, reached from the lock check, the password check or a
     * direct entry in gotoRoomChecked.
     */
    private static void enterRoom(Context context, final LiveModel live, final FromEntity fromEntity, final int fromUid, final Bundle bundle) {
        if (live == null)
            return;

        AppLogger.info("DMGT.gotoRoomReal():" + live.id);

        // The tracker label is read on the caller's thread, before the background task is handed
        // off.
        final String analyticsId = fromEntity.getTracker();
        // The click log reads creator.id in every branch, so it is sent only when a creator is
        // present. The task is handed to ThreadUtil.INST.execute.
        if (live.creator != null) {
            // A null bundle becomes an empty Bundle, so the getString calls in logRoomEnterClick
            // return null instead of failing on a null bundle.
            final Bundle safeBundle = bundle == null ? new Bundle() : bundle;

            ThreadUtil.INST.execute(() -> logRoomEnterClick(fromEntity, safeBundle, live, analyticsId));
        }

        // Only audio rooms open a screen here. For other rooms nothing is launched, but the show
        // report and AppStartStats still run.
        if (RadioMixerMapper.isAudioRoom(live)) {
            Intent intent = AudioRoomActivity.createIntent(context);

            Bundle bn = new Bundle();
            // The source and fromUid are written onto the LiveModel before it is wrapped, so
            // LiveParcelableParam is built from the updated model.
            live.fromEntity = fromEntity;
            live.fromUid = fromUid;
            LiveParcelableParam livparam = new LiveParcelableParam(live);
            bn.putParcelable("live_info", livparam);
            // first_create travels as is_after_create next to the live info. Both sit inside the
            // "bundle_extra" Bundle rather than as top-level extras.
            bn.putBoolean("is_after_create", live.first_create);

            intent.putExtra("bundle_extra", bn);
            // setFlags replaces every flag already on the intent returned by createIntent,
            // leaving only FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // The live is set as the club's current live before the start. If either call
                // throws, the error is printed and the reports below still run.
                ClubManager.getInstance().setCurrentLive(live);
                ActivityLauncher.start(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The show report is sent for every call that reaches this point, audio room or not,
        // including when the start failed.
        ThreadUtil.INST.execute(() -> reportRoomShow(fromEntity, live));
        AppStartStats.onEnterRoom(live.id, fromEntity);
    }

    /**
     * Picks one of three tracker calls by source. Each branch reads different bundle keys, and a
     * missing key is passed as null.
     */
    private static void logRoomEnterClick(FromEntity entity, Bundle bundle, LiveModel live, String analyticsId) {
        // Recommend and home-recommend-more entries pass the position and the tag, plus the start,
        // end, stime, etime and room-title fields of the live.
        if (FromRegistry.INSTANCE.getRecommend().equals(entity) || FromRegistry.INSTANCE.getHomeRecommendMore().equals(entity)) {
            String pos = bundle.getString("position");
            String tagId = bundle.getString("tag_id");
            String tagName = bundle.getString("tag_name");
            LiveEventTracker.sendLiveViewDetail(live.id, live.creator.id, analyticsId, live.live_type, "click", live.show_id + "", pos, live.start, live.end, live.stime, live.etime, live.room_title, tagId, tagName);
        } else if (FromRegistry.INSTANCE.getFeedFlow().equals(entity)) {
            // Feed-flow entries pass only the tag id and the tag name.
            String tagId = bundle.getString("tag_id");
            String tagName = bundle.getString("tag_name");
            LiveEventTracker.sendLiveViewWithTag(live.id, live.creator.id, analyticsId, live.live_type, "click", live.show_id + "", tagId, tagName);
        } else {
            // Every other source reads "owner_id" and passes it in the position argument. show_id
            // + "" turns the numeric id into text.
            String pos = bundle.getString("owner_id");
            LiveEventTracker.sendLiveViewWithOwner(live.id, live.creator.id, analyticsId, live.live_type, "click", live.show_id + "", pos);
        }
    }

    private static void reportRoomShow(FromEntity entity, LiveModel live) {
        // Floating-view entries are reported with the fixed label "floating_view". Every other
        // entry uses the entity's own label.
        if (FromRegistry.INSTANCE.getFloatingView().equals(entity)) {
            AnalyticsReporter.reportEnterRoomSuccess(String.valueOf(live.show_id), "floating_view");
        } else {
            AnalyticsReporter.reportEnterRoomSuccess(String.valueOf(live.show_id), entity.getUmeng());
        }
    }

    public static void gotoNoDisturbSettings(Context context) {
        ActivityLauncher.start(context, new Intent(context, UserSettingMsgNoDisturbActivity.class));
    }

    public static void gotoMyGain(Context context) {
        WebKitParam webKitParam = new WebKitParam(H5Url.MY_GAIN.getUrl());
        InKeWebActivity.openLink(context, webKitParam);
    }

    public static void gotoUserManager(Context context, int targetUid) {
        // The query is built by concatenation and ends with "&". For example, targetUid 42 gives
        // USER_MANAGER's address followed by "?targetUid=42&".
        WebKitParam webKitParam = new WebKitParam(H5Url.USER_MANAGER.getUrl() + "?targetUid=" + targetUid + "&");
        InKeWebActivity.openLink(context, webKitParam);
    }

    public static void gotoRoomManager(Context context, String liveId, long showId) {
        // liveId and showId are appended as they are. For example, "abc" and 7 give
        // "?liveid=abc&show_id=7&".
        WebKitParam webKitParam = new WebKitParam(H5Url.ROOM_MANAGER.getUrl() + "?liveid=" + liveId + "&show_id=" + showId + "&");
        InKeWebActivity.openLink(context, webKitParam);
    }

    public static void gotoBroadcastManager(Context context, String liveId, long showId, String broadText, int broadUid) {
        // Only broad_text goes through Uri.encode, so spaces or "&" in the text stay inside its
        // value. For example, "hi all" becomes hi%20all.
        WebKitParam webKitParam = new WebKitParam(H5Url.BROADCAST_MANAGER.getUrl() + "?liveid=" + liveId + "&show_id=" + showId + "&broad_text=" + Uri.encode(broadText) + "&broad_uid=" + broadUid + "&");
        InKeWebActivity.openLink(context, webKitParam);
    }


    public static void gotoUserInfoEdit(Context context, String url, String from) {
        Intent intent = new Intent(context, UserInfoEditActivity.class);
        // The image path travels under the key "transforImageUrlFromLocal", spelled as the
        // receiving screen expects it.
        intent.putExtra("transforImageUrlFromLocal", url);
        intent.putExtra("from", from);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoGiftContributor(Context context, LiveModel live, int old_select_position) {
        // Delegates to GiftNormalContributorActivity.start, so the 1000 ms window below does not
        // apply here.
        GiftNormalContributorActivity.start(context, live, old_select_position);
    }

    public static void gotoNormalContributor(Context context, int userid) {
        // Rank type 1 is used when the caller gives none.
        gotoNormalContributorRank(context, userid, 1);
    }

    public static void gotoNormalContributorRank(Context context, int userid, int rankType) {
        long curTime = System.currentTimeMillis();

        // There is no Math.abs here. A last open at 20000 drops a call at 20600, since 600 < 1000.
        // A clock set back gives a negative difference, which is also < 1000, so opens are dropped
        // until the clock reaches the stored time plus 1000.
        if (lastGiftContributorTime != -1 && curTime - lastGiftContributorTime < 1000) {
            return;
        }

        // The time is read again here. Dropped calls never update it, so the window counts from
        // the last accepted open.
        lastGiftContributorTime = System.currentTimeMillis();
        Intent intent = new Intent(context, GiftNormalContributorActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("type_rank", rankType);
        ActivityLauncher.start(context, intent);
    }


    public static void gotoUserSettings(Context context) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        ActivityLauncher.start(context, intent);
    }

    public static void openSystemSettings(Context context) {
        try {
            // Uses the system settings action. The empty catch swallows any failure, such as no
            // handler being found, without a message.
            Intent localIntent = new Intent("android.settings.SETTINGS");
            ActivityLauncher.start(context, localIntent);
        } catch (Exception e) {
        }
    }
    public static void gotoUserProfile(Context context, int userId) {
        // Delegates with an empty from label.
        gotoUserProfileWithFrom(context, userId, "");
    }
    public static void gotoUserProfileWithFrom(Context context, int userId, String from) {
        // Delegates with the flag set to false.
        gotoUserProfileWithFlag(context, userId, false, from);
    }
    public static void gotoUserProfileWithModel(Context context, UserModel model, boolean isFansList, String from) {
        UserProfileActivity.Launcher.startWithUser(context, model, isFansList, from);
    }
    public static void gotoUserProfileWithFlag(Context context, int userId, boolean flag, String from) {
        UserProfileActivity.Launcher.startWithUserId(context, userId, flag, from);
    }

    public static void gotoUserProfileWithType(Context context, int userId, boolean fromChatRoom, String tabAction, int startType) {
        UserProfileActivity.Launcher.startWithUserIdAndTop(context, userId, fromChatRoom, tabAction, startType);
    }



    /**
     * Loads the user by uid from the server, then opens a chat with them. The chat dialog is used
     * when hasChild is set and context is an Activity; otherwise the chat room screen opens.
     */
    public static void fetchUserAndOpenProfile(Context context, long uid, int type, boolean isFansShield, boolean hasChild) {

        RequestUserInfoParam param = new RequestUserInfoParam();
        // The uid is sent as decimal text, and with_album keeps its default of true.
        param.id = String.valueOf(uid);
        HttpWorkerWrapper.request(param, new HttpResponse(UserResultModel.class), new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                onUserInfoLoaded((HttpResponse<UserResultModel>) response);
            }

            // A failed request does nothing: no toast and no screen.
            @Override
            public void onFail(int httpCode, String errMsg) {

            }

            public void onUserInfoLoaded(HttpResponse<UserResultModel> response) {
                // An unsuccessful response or an empty result also ends silently.
                if (response == null || !response.isSuccess()) {
                    return;
                }

                UserResultModel result = response.getResultEntity();
                if (result == null) {
                    return;
                }

                UserModel user = null;
                // Type 0 relies on the IM contact that IMChatStatisticsManager is tracking. It is
                // used only when the contact type is 100, and the contact's own user bean is
                // preferred. The fetched user is the fallback only when the contact has no user;
                // otherwise user stays null.
                if (type == 0) {
                    if (IMChatStatisticsManager.getInstance().getCurrentContact() != null) {
                        IChatContact model = IMChatStatisticsManager.getInstance().getCurrentContact();
                        if (model != null && model.getContact_type() == 100) {
                            if (model.getContact_user() == null) {
                                user = result.user;
                            } else {
                                user = IMChatContactEntity.getChat_user_bean(model);
                            }
                        }
                    }
                } else {
                    // Any other type uses the fetched user directly.
                    user = result.user;
                }
                // Without a user, no chat is opened.
                if (user == null) {
                    return;
                }
                // The dialog needs both hasChild and an Activity. A non-Activity context with
                // hasChild set still gets the full chat screen.
                if (hasChild && context instanceof Activity) {
                    showChatDialog((Activity) context, user, type , isFansShield,"" ,"" ,"");
                } else {
                    // Empty labels and giftShow false are passed here. gotoChatRoom replaces the
                    // empty followFrom with "mess".
                    gotoChatRoom(context, user, type, isFansShield, "", "", "", false);
                }
            }
        }, (byte) 0).subscribe(new DefaultSubscriber("RequestUserInfo error."));
    }


    public static void gotoUserProfileById(Context context, long uid, int type, boolean isFansShield) {

        // hasChild is false, so this path ends in the chat room screen and never in the dialog.
        fetchUserAndOpenProfile(context, uid, type, isFansShield, false);
    }

    public static void gotoMyFavorite(Context context) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        ActivityLauncher.start(context, intent);
    }


    public static void gotoChatRoom(Context context, UserModel user, int type, boolean isFansShield, String followFrom, String pvEnter, String pvManner, boolean giftShow) {
        long curTime = System.currentTimeMillis();

        // A 1000 ms window with Math.abs. It is shared by every caller, including the result of
        // fetchUserAndOpenProfile.
        if (lastChatUserTime != -1 && Math.abs(curTime - lastChatUserTime) < 1000) {
            return;
        }

        // The time is stamped before the null check. A call with a null user therefore still
        // blocks a valid call for the next second.
        lastChatUserTime = System.currentTimeMillis();

        if (user == null) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.chat_user_illegal));
            return;
        }

        // A null or empty follow source becomes "mess".
        if (TextUtils.isEmpty(followFrom)) {
            followFrom = "mess";
        }

        Intent it_chatroom = new Intent(context, IMChatRoomActivity.class);
        it_chatroom.putExtra("peer_type", type);
        // UserModel is cast to Parcelable for the extra. A model that is not Parcelable makes the
        // cast throw ClassCastException.
        it_chatroom.putExtra("user_info", (android.os.Parcelable) user);
        it_chatroom.putExtra("pv_enter", pvEnter);
        it_chatroom.putExtra("pv_manner", pvManner);
        it_chatroom.putExtra("gift_show", giftShow);
        it_chatroom.putExtra("is_shield", isFansShield);
        it_chatroom.putExtra("follow_from", followFrom);

        // Started with context.startActivity directly, not through ActivityLauncher like most
        // methods here.
        context.startActivity(it_chatroom);
    }


    public static void showChatDialog(Activity activity, UserModel user, int type, boolean isFansShield, String followFrom, String pvEnter, String pvManner) {
        long curTime = System.currentTimeMillis();

        // No Math.abs here, and the timestamp is its own. A chat screen and a chat dialog
        // therefore do not block each other.
        if (lastChatDialogTime != -1 && curTime - lastChatDialogTime < 1000) {
            return;
        }

        // The time is stamped before the activity and user null check, as in gotoChatRoom.
        lastChatDialogTime = System.currentTimeMillis();

        if (activity == null || user == null) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.chat_user_illegal));
            return;
        }

        if (TextUtils.isEmpty(followFrom)) {
            followFrom = "mess";
        }

        IMChatRoomChatDialog chatDialog = new IMChatRoomChatDialog(activity, user, type, isFansShield, followFrom, pvEnter, pvManner);
        // Exceptions from show are printed and swallowed. A failed show leaves no dialog and no
        // toast.
        try {
            chatDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRoomShareDialog(Activity activity, LiveModel model, String from, int show_type, boolean isLand) {
        // Delegates with needReport set to false.
        showRoomShareDialogWithFlag(activity, model, from, show_type, isLand, false);
    }

    public static void showRoomShareDialogWithFlag(Activity activity, LiveModel model, String from, int show_type, boolean isLand, boolean needReport) {
        // A null activity or model means no dialog is shown.
        if (activity == null || model == null) {
            return;
        }
        AudioRoomShareDialog shareDialog = new AudioRoomShareDialog(activity);
        shareDialog.setFrom(from);
        shareDialog.setLand(isLand);
        shareDialog.setLiveModel(model);
        shareDialog.setShowType(show_type);
        shareDialog.setNeedReport(needReport);
        // prepare is called after every setter, and show follows it.
        shareDialog.prepare();

        try {
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Brings the app's UI back only when none of it is running.
     */
    public static void startIfNotAlive(Activity context) {
        try {
            AppLogger.info("startIfNotAlive:isAlive:" + MainActivity.isActive + "-showFlash:" + CyvozoLauncher.firstLaunch);
            // First guard: nothing happens while MainActivity reports itself active.
            if (MainActivity.isActive) {
                return;
            }
            // Second guard: any activity counted by ActivityTracker means the app is still alive,
            // so nothing is started.
            int atom = ActivityTracker.instance.getActivityCount().get();
            if (atom > 0) {
                AppLogger.info( "startIfNotAlive::atom" + atom);
                return;
            }

            // On first launch, API 29 and above post a notification instead of starting
            // CyvozoLauncher. Android 10 blocks activity starts from the background. Otherwise
            // MainActivity is opened directly.
            if (CyvozoLauncher.firstLaunch) {
                // Both branches below use this same intent for CyvozoLauncher.
                Intent crashIntent = new Intent(context, CyvozoLauncher.class);

                if (Build.VERSION.SDK_INT >= 29) {
                    InkeNotificationManager.getInstance().notifyWithIntent(context, crashIntent, "切换服务重启项目");

                } else {

                    ActivityLauncher.start(context, crashIntent);
                }
            } else {
                // On a later launch, MainActivity opens through launchIntent's null fallback.
                openMainDefault(context);
            }


        } catch (Exception e) {
            // Any exception in the checks or the start is printed, and the caller never sees it.
            e.printStackTrace();
        }
    }

    public static void gotoMain(Context context) {
        // Passes a null live, so no live_info extra is added.
        gotoMainWithLive(context, null);
    }

    public static void gotoMainWithLive(Context context, LiveModel live) {
        Intent intent = new Intent(context, MainActivity.class);
        // from_login is set to true on every call, including plain gotoMain.
        intent.putExtra("from_login", true);
        if (live != null) {
            // live_info is added only when a live is given, wrapped in LiveParcelableParam.
            intent.putExtra("live_info", new LiveParcelableParam(live));
        }
        ActivityLauncher.start(context, intent);
    }

    /** Opens the SMS code step of the new-device check for the given phone number and request. */
    public static void showDevTelCodeIndify(Context context, String telNum, String countryCode, String requestId) {
        Intent intent = new Intent(context, DevTelCodeIndifyActivity.class);
        intent.putExtra("TEL_NUM", telNum);
        intent.putExtra("COUNTRY_NUM", countryCode);
        intent.putExtra("REQUEST_ID", requestId);
        ActivityLauncher.start(context, intent);
    }

    /** The help page for a signed-up phone number that can no longer receive codes. */
    public static void showTelUseless(Context context) {
        InKeWebActivity.openLink(context, new WebKitParam(H5Url.TEL_USELESS.getUrl()));
    }

    public static void gotoMainFromPush(Context context, String from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("user_from_push", from);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoMainToHall(Context context, int type) {
        Intent intent = new Intent(context, MainActivity.class);
        // The type goes into "push_to_hall" for MainActivity to read.
        intent.putExtra("push_to_hall", type);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoMainToCategory(Context context, String tag) {
        Intent intent = new Intent(context, MainActivity.class);
        // Uses the same "push_to_hall" key as gotoMainToHall with the fixed value 19, plus the tag
        // under "tab_category".
        intent.putExtra("push_to_hall", 19);
        intent.putExtra("tab_category", tag);
        ActivityLauncher.start(context, intent);
    }

    public static void openUrlView(Context context, String appUrl) {
        try {
            // A VIEW intent for any URI, so the system picks the app that handles it.
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse(appUrl);
            intent.setData(uri);
            ActivityLauncher.start(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the please_install_wx toast is shown, whatever the URI was.
            ToastDispatcher.show(ResourceUtils.getString(R.string.please_install_wx));
        }
    }

    public static void openAlipayScheme(Context context, String url) {
        AppLogger.warn("InKeWebViewClient1111---alipays gotoSchemePage:" + url);
        try {
            //打开支付宝页面
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. An
            // Activity context keeps the new screen in its current task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ActivityLauncher.start(context, intent);
        } catch (Exception e) {
            // Failures are only logged and printed, with no toast, unlike openUrlView.
            AppLogger.warn("InKeWebViewClient1111---alipays Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void gotoDiamondExchange(Context context) {
        WebKitParam param = new WebKitParam(H5Url.DIAMOND_EXCHANGE.getUrl());
        InKeWebActivity.openLink(context, param);
    }

    public static void gotoLocalMusic(Context context) {
        Intent intent = new Intent(context, LocalMusicActivity.class);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoNotifications(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoTotalContributor(Context context, UserModel userModel, int userid, String fromPageFlag) {
        Intent intent = new Intent(context, GiftTotalContributorActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("from", fromPageFlag);
        // The user model is stored under UserModel's class name as its key, and is cast to
        // Parcelable as in gotoChatRoom.
        intent.putExtra(UserModel.class.getName(), (android.os.Parcelable) userModel);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoUserRelationship(Context context, String in_from, String in_type) {
        Intent intent = new Intent(context, UserRelationshipActivity.class);
        intent.putExtra("from", in_from);
        intent.putExtra("type", in_type);
        ActivityLauncher.start(context, intent);
    }

    public static void postRoomEvent(Activity activity, LiveModel liveModel) {
        if (activity != null && liveModel != null) {
            // The event is posted on the default EventBus. The activity only gates the post and is
            // not sent.
            EventBus.getDefault().post(new AudioLinkEvent(liveModel));
        }
    }

    public static void gotoUploadAuth(Context context) {
        ActivityLauncher.start(context, new Intent(context, UploadAuthActivity.class));
    }

    public static void showRoomUserSetting(Context context, UserModel userModel) {
        if (context == null || userModel == null) {
            return;
        }

        // A null context or user means no dialog is shown.
        RoomUserSettingDialog dialog = new RoomUserSettingDialog(context, userModel);
        dialog.show();
    }

    public static void showReportDialog(final Activity context, boolean isIMChatRoom, int peerType, String roomId, List<String> imgUrls, final DialogInterface.OnDismissListener listener, String from) {
        if (context == null) {
            return;
        }

        // The source label comes from toReportSource. When it maps to "room", the club's current
        // room id replaces the roomId argument.
        final ReportView view = new ReportView(context, isIMChatRoom, peerType, "room".equals(toReportSource(from)) ? ClubManager.getInstance().getCurrentRoomId() : roomId, imgUrls, toReportSource(from));
        final IkBottomSheetDialog dialog = new IkBottomSheetDialog(context);
        // Choosing an item and cancelling both just dismiss the sheet. The caller's listener, set
        // as the dismiss listener, then runs.
        view.setOnItemClickListener(new ReportView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(listener);
        dialog.setContentView(view);
        dialog.show();
    }


    private static String toReportSource(String in_from) {
        // Maps the caller's label case-insensitively. For example, "Private_Msg" gives MESSAGE's
        // source and "srh_result" gives USER_PROFILE's. A null, empty or unknown label gives
        // UNKNOWN's.
        if (TextUtils.isEmpty(in_from)) {
            return ReportSource.UNKNOWN.getSource();
        }
        if ("room".equalsIgnoreCase(in_from)) {
            return ReportSource.ROOM.getSource();
        } else if ("private_msg".equalsIgnoreCase(in_from)) {
            return ReportSource.MESSAGE.getSource();
        } else if ("srh_result".equalsIgnoreCase(in_from)
                || "user_relationship".equalsIgnoreCase(in_from)
                || "user_relationship_search".equalsIgnoreCase(in_from)) {
            return ReportSource.USER_PROFILE.getSource();
        } else {
            return ReportSource.UNKNOWN.getSource();
        }

    }

    public static void gotoRealNameCertificate(Context context) {
        if (context == null) {
            return;
        }

        // closePage=1 is added as a fixed query.
        InKeWebActivity.openLink(context, new WebKitParam(H5Url.REAL_NAME_CERTIFICATE.getUrl() + "?closePage=1&"));
    }

    public static void gotoRoomData(Context context) {
        InKeWebActivity.openLink(context, new WebKitParam(H5Url.ROOM_DATA.getUrl()));
    }

    public static void gotoServiceFee(Context context) {
        WebKitParam webKitParam = new WebKitParam(H5Url.SERVICE_FEE.getUrl());
        InKeWebActivity.openLink(context, webKitParam);
    }


    public static void gotoRecommend(Context context) {
        if (context == null) {
            return;
        }
        ActivityLauncher.start(context,new Intent(context, HomeRecommendActivity.class));
    }

    /**
     * Opens the preview of a room background for a result (request code 12); the preview hands its
     * intent back, so the list reads the position it opened it with.
     */
    public static void openRoomBgPreview(Activity activity, int bgId, String bgUrl, String name, int position) {
        // A null activity means nothing is opened.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.quavatro.cyvozo.business.audio.background.ui.RoomBgPreviewActivity.class);
        intent.putExtra("key_bg_preview_id", bgId);
        intent.putExtra("key_bg_preview_bg_url", bgUrl);
        intent.putExtra("key_bg_preview_name", name);
        intent.putExtra("key_bg_preview_position", position);
        // The result comes back under the fixed request code 12.
        activity.startActivityForResult(intent, 12);
    }

    /** Opens the image viewer on the gallery's items for a result; the viewer reads its param from "data". */
    public static void startGalleryPreview(Activity activity, com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam param, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.quavatro.cyvozo.business.room.ui.activity.CommonShowActivity.class);
        intent.putExtra("data", param);
        // The result comes back under the caller's requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void gotoAudioQrCodeShare(Context context) {
        if (context == null) {
            return;
        }
        ActivityLauncher.start(context,new Intent(context, AudioQrCodeShareActivity.class));
    }

    /** The home title bar's list button: the rooms list, one page per feed label. */
    public static void gotoHomeList(Context context) {
        if (context == null) {
            return;
        }
        // Started through the companion's start, not through ActivityLauncher.
        com.quavatro.cyvozo.business.main.home.ui.HomeRoomActivity.Companion.start(context);
    }

    public static void gotoRecent(Context context) {
        if (context == null) {
            return;
        }

        ActivityLauncher.start(context,new Intent(context, HomeRecentActivity.class));
    }


    /**
     * Shows a child-lock password prompt that the back key cannot close.
     */
    public static void promptChildLock(final Context context, final DialogInterface.OnDismissListener listener) {
        AppLogger.info( "DMGT.waitUserInputChildLock():");
        final InputRoomPasswordDialog dialog = new InputRoomPasswordDialog(context, "child_lock");
        dialog.setTitle(context.getResources().getString(R.string.child_lock_title));
        dialog.setConfirmText(context.getResources().getString(R.string.child_lock_confirm));
        dialog.showTips(context.getResources().getString(R.string.child_lock_tips), context.getResources().getColor(R.color.color_999999));
        // setCancelable(false) stops back presses and outside touches from cancelling the dialog.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // The back key's down event is consumed by returning true. Its other
                        // actions, and every other key, fall through with false.
                        return event.getAction() == KeyEvent.ACTION_DOWN;
                }
                return false;
            }
        });
        // Each time the dialog calls this listener, the typed password is sent for checking.
        dialog.setListener(() -> onChildLockInput(dialog, context));
        // The caller's listener is handed to the dialog's outer dismiss hook.
        dialog.setOuterOnDismissListener(listener);
        dialog.show();
    }

    private static void onChildLockInput(final InputRoomPasswordDialog dialog, final Context context) {
        AppLogger.info( "lockChild():pwd entered");
        verifyChildLock(context, dialog);
    }

    private static void verifyChildLock(final Context context, final InputRoomPasswordDialog dialog) {
        // Sends only the typed password, with no uid or room. Only a result callback is given.
        LockRoomModel.judgeChildPsw(dialog.getPassword()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onChildLockResult((HttpResponse<JudgeChildPsw>) o);
            }

            public void onChildLockResult(HttpResponse<JudgeChildPsw> response) {
                // A network failure shows a retry toast and leaves the dialog open.
                if (!response.netSuccess) {
                    showNetworkError();
                    return;
                }
                handleChildLockResponse(response);
            }

            private void showNetworkError() {
                ToastDispatcher.show("网络不稳定，请重试");
            }

            private void handleChildLockResponse(HttpResponse<JudgeChildPsw> response) {
                if(response == null || response.getResultEntity() == null)
                    return;

                // The dialog is dismissed here only when the password is correct.
                if (response.getResultEntity().isCorrect()) {
                    dialog.dismiss();
                } else {
                    // A wrong password clears the field and shows a tip in inke_color_1. The
                    // dialog stays open for another try.
                    dialog.clearPassword();
                    dialog.showTips("密码错误",context.getResources().getColor(R.color.inke_color_1));
                }
            }
        });
    }

    public static void gotoUserAlbumPreview(Context context, ArrayList<String> imgList ,int index, String source, int uid) {
        // The intent is built by UserAlbumPreviewActivity.createIntent from the image list, the
        // start index and the source.
        ActivityLauncher.start(context,UserAlbumPreviewActivity.createIntent(context, imgList, index, source));
    }

    /**
     * The annotation gives the request path and the URL builder used when HttpWorkerWrapper sends
     * this param.
     */
    @ApiRequest(url = "App_HOST/api/user/info", builder = InkeDefaultURLBuilder.class)
    static class RequestUserInfoParam extends ParamEntity {
        /**
         * fetchUserAndOpenProfile fills this with the uid as text.
         */
        public String id;
        /**
         * Defaults to true, so each request built here asks for the album too.
         */
        public boolean with_album = true;
    }

    public static void gotoRecommendDes(Context context) {
        InKeWebActivity.openLink(context, new WebKitParam(H5Url.RECOMMEND_DES.getUrl()));
    }

    public static void gotoRankList(Context context) {
        InKeWebActivity.openLink(context, new WebKitParam(H5Url.RANK_LIST.getUrl()));
    }

    public static void gotoIntimateInfo(Context context, int targetUid) {
        // The target uid goes in as the peerId query value, followed by a trailing "&".
        WebKitParam webKitParam = new WebKitParam(H5Url.INTIMATE_INFO.getUrl() + "?peerId=" + targetUid + "&");
        InKeWebActivity.openLink(context, webKitParam);
    }

    public static void gotoAnnounceManager(Context context, long announceId, String announceContent) {
        // Only the content goes through Uri.encode. announceId is appended as a plain number.
        WebKitParam webKitParam = new WebKitParam(H5Url.ANNOUNCE_MANAGER.getUrl() + "?announceId=" + announceId
                + "&content=" + Uri.encode(announceContent) + "&");
        InKeWebActivity.openLink(context, webKitParam);
    }

    public static void gotoRoomUnion(Context context, int unionId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RoomUnionActivity.class);
        intent.putExtra("unionId", unionId);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoOrder(Context context, int serverId, int skillCardId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OrderActivity.class);
        // serverId is stored under the key "uid", next to the skill card id.
        intent.putExtra("uid", serverId);
        intent.putExtra("skill_card_id", skillCardId);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoOrderMsgList(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OrderMsgListActivity.class);
        ActivityLauncher.start(context, intent);
    }

    public static void gotoOrderMsgListWithType(Context context, int orderType, String orderId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OrderMsgListActivity.class);
        // The order type and id are passed as "type" and "order_id".
        intent.putExtra("type", orderType);
        intent.putExtra("order_id", orderId);
        ActivityLauncher.start(context, intent);
    }

}
