/*
 * Turns incoming push models into system notifications through three entry points: showPush routes
 * on the link, showUserNotification routes on the user field, and showDefaultNotification routes
 * on a tab value. Each path builds a target Intent, either from LinkParser or pointed at
 * PushTransActivity with PUSH_TO_WHERE naming the final screen. It wraps that Intent in a
 * PendingIntent keyed by a clock-derived id and passes it to PushNotificationHelper or
 * PushNotifier. The private-message path chains two asynchronous HTTP requests and posts only
 * after both succeed. The singleton registers the notification channels when it is constructed.
 */
package com.quavatro.cyvozo.business.push.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.imchat.activity.IMChatContactsActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetActivity;
import com.quavatro.cyvozo.business.imchat.entity.IMChatContactEntity;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.link.LinkParser;
import com.quavatro.cyvozo.business.main.notification.NotificationActivity;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.business.push.passthrough.PushTransActivity;
import com.quavatro.cyvozo.business.room.audio.AudioRoomChecker;
import com.quavatro.cyvozo.business.user.blacklist.model.BlackUser;
import com.quavatro.cyvozo.business.user.blacklist.model.RootBlackStateModel;
import com.quavatro.cyvozo.business.user.entity.UserResultModel;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.NotificationIconProvider;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import rx.functions.Action1;

public class InkeNotificationManager {
    /**
     * Read from resources during class initialization; it names the default channel and is the
     * fallback content title.
     */
    private static final String appName = ResourceUtils.getApplication().getResources().getString(R.string.inke_name);

    /**
     * Declared before INSTANCE on purpose: static fields initialize in text order, and the
     * constructor reads this value, so moving INSTANCE above it would register a channel with a
     * null id.
     */
    private static final String defaultChannelId = appName + "DEFAULT_CHANNEL";

    private final static InkeNotificationManager INSTANCE = new InkeNotificationManager();

    private InkeNotificationManager() {
        createNotificationChannels();
    }

    public static InkeNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Below API 26 there are no channels and nothing is done. It runs from the constructor and is
     * also public static; registering an id that already exists is accepted by the platform.
     */
    public static void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = ResourceUtils.getNotificationManager();
            NotificationChannel channel = new NotificationChannel(defaultChannelId, appName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            // This second channel has high importance and public lockscreen visibility, unlike the
            // default channel, which uses default importance.
            NotificationChannel channel2 = new NotificationChannel("SSVOICE_PUSH_CHANNEL", "星河推送服务", NotificationManager.IMPORTANCE_HIGH);
            channel2.setDescription("星河推送服务, 请勿关闭, 以防通知栏服务不正常");
            channel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel2);
        }
    }

    /**
     * Keeps only the low 32 bits of the millisecond clock, so the result can be negative. Two
     * calls in the same millisecond give the same id, and the later notification then replaces the
     * earlier one.
     */
    private int generateNotificationId() {
        return (int) System.currentTimeMillis();
    }

    /**
     * Needs a non-null model with a non-empty link. The pname parameter of the link selects the
     * route, and every branch except privatemsg posts synchronously through
     * PushNotificationHelper.
     */
    void showPush(Context context, PushModel model) {
        if (model == null) return;
        if (StringUtils.isEmpty(model.link)) return;

        NotificationCompat.Builder builder = createDefaultBuilder()
                .setSmallIcon(NotificationIconProvider.getIcon())
                .setTicker(model.abs)
                .setWhen(System.currentTimeMillis());
        int notifyId = generateNotificationId();
        String pname = LinkParser.getParam(model.link, "pname");
        Intent intent;
        if (!StringUtils.isEmpty(pname)) {
            if (pname.equals("audioroom")) {
                intent = LinkParser.createIntent(context, model);
                if (intent == null) return;
                intent.putExtra("from", "push");
                try {
                    // The notification id doubles as the request code, so each notification gets
                    // its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when a
                    // matching one already exists.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    PushNotificationHelper.showNotification(context, model, notifyId, pendingIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (pname.equals("privatemsg")) {
                // This branch posts nothing directly; the notification appears later, after the
                // network calls in handlePrivateMessage complete.
                handlePrivateMessage(context, model, builder, notifyId, model.link);
            } else if (pname.endsWith("channel")) {
                intent = LinkParser.createIntent(context, model);
                if (intent == null) return;
                try {
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    PushNotificationHelper.showNotification(context, model, notifyId, pendingIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                intent = LinkParser.createIntent(context, model);
                if (intent == null) return;
                intent.putExtra("from", "push");
                try {
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    PushNotificationHelper.showNotification(context, model, notifyId, pendingIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            intent = LinkParser.createIntent(context, model);
            if (intent == null) return;
            intent.putExtra("from", "push");
            try {
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PushNotificationHelper.showNotification(context, model, notifyId, pendingIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The link is model.link when called from showPush and model.user when called from
     * showUserNotification. The msgtype value becomes the peer type and the user value becomes the
     * peer id. A non-positive id stops the whole flow before any request is made.
     */
    private static void handlePrivateMessage(
            Context context, PushModel model,
            NotificationCompat.Builder builder,
            int notifyId,
            String link) {
        String msgtypeStr = LinkParser.getParam(link, "msgtype");
        int msgType = LinkParser.parseInt(msgtypeStr);
        String sidStr = LinkParser.getParam(link, "user");
        long sid = LinkParser.parseLong(sidStr);
        if (sid <= 0) {
            return;
        }
        UserBlackListRequestParams userInfoRequestParams = new UserBlackListRequestParams();
        userInfoRequestParams.ids = sid;

        // Asks for the block state of the sender. The callback runs when the response arrives, so
        // this method returns before any notification exists.
        HttpWorkerWrapper.request(userInfoRequestParams,
                new HttpResponse(RootBlackStateModel.class),
                null,
                (byte) 0)
                .subscribe(new Action1() {
                    // Stays false unless the first entry's state is one that sets it; an
                    // unrecognized state string leaves it false.
                    boolean shielded = false;

                    @Override
                    public void call(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<RootBlackStateModel> response) {
                        if (response.isSuccess) {
                            handleSuccess(response);
                        } else {
                            handleFailure();
                        }
                    }

                    private void handleSuccess(HttpResponse<RootBlackStateModel> response) {
                        RootBlackStateModel rootBlackStateModel;
                        rootBlackStateModel = response.getData();
                        // An empty user list ends the flow without a notification.
                        if (CollectionUtils.isEmpty(rootBlackStateModel.getUser())) {
                            return;
                        }
                        // Only the first entry is read. defriend and mutual mark the chat as
                        // shielded, while blacklist and normal do not.
                        ArrayList<BlackUser> userlist = (ArrayList) rootBlackStateModel.getUser();
                        if (userlist.get(0).state.equals("blacklist")) {
                            shielded = false;
                        } else if (userlist.get(0).state.equals("defriend")) {
                            shielded = true;
                        } else if (userlist.get(0).state.equals("normal")) {
                            shielded = false;
                        } else if (userlist.get(0).state.equals("mutual")) {
                            shielded = true;
                        }

                        // Starts the second request, which fetches the user profile; the shielded
                        // flag and the message type are passed on to it.
                        openPrivateChatFromPush(context, model, notifyId, sid, shielded, msgType);
                    }

                    private void handleFailure() {}
                });
    }

    /**
     * The annotation binds these parameters to the user info endpoint key and URL builder;
     * with_album defaults to true.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/user/info", builder = InkeDefaultURLBuilder.class)
    private static class UserInfoRequestParams extends ParamEntity {
        long id;
        boolean with_album = true;
    }

    /**
     * Fetches the peer's profile, then posts a notification whose tap opens the chat room through
     * PushTransActivity. peerType is the msgtype value from the link. A failed response or a null
     * user posts nothing.
     */
    private static void openPrivateChatFromPush(Context context, PushModel model, int notifyId, long mParamUserId, boolean isShield, int peerType) {
        UserInfoRequestParams userInfoRequestParams = new UserInfoRequestParams();
        userInfoRequestParams.id = mParamUserId;
        Action1 listner = new Action1() {
            @Override
            public void call(Object o) {
                handleResponse((HttpResponse) o);
            }

            public void handleResponse(HttpResponse<UserResultModel> response) {
                if (response.isSuccess) {
                    UserResultModel resultModel = response.getData();
                    if (resultModel.user == null) return;

                    UserModel authorModel = null;
                    // The profile from the response is replaced only when the peer type is 0 and
                    // the current chat contact has type 100. In that case the contact's own user
                    // is preferred, and the fetched profile is the fallback when the contact has
                    // no user.
                    if (peerType == 0 && IMChatStatisticsManager.getInstance().getChatContact() != null) {
                        IChatContact chatContact = IMChatStatisticsManager.getInstance().getChatContact();
                        if (chatContact != null && chatContact.getContact_type() == 100) {
                            if (chatContact.getContact_user() == null) {
                                authorModel = resultModel.user;
                            } else {
                                authorModel = IMChatContactEntity.getChat_user_bean(chatContact);
                            }
                        }
                    }

                    Intent intent = new Intent(context, PushTransActivity.class);
                    intent.putExtra("PUSH_TO_WHERE", IMChatRoomActivity.class.getCanonicalName());
                    intent.putExtra("peer_type", peerType);
                    // Falls back to the fetched profile whenever the contact lookup above left
                    // authorModel null.
                    intent.putExtra("user_info", (android.os.Parcelable) (authorModel == null ? resultModel.user : authorModel));
                    intent.putExtra("is_shield", isShield);
                    intent.putExtra("follow_from", "mess_list");
                    intent.putExtra("PUSH_MODEL", model);
                    try {
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        PushNotificationHelper.showNotification(context, model, notifyId, pendingIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        HttpWorkerWrapper.request(userInfoRequestParams,
                new HttpResponse(UserResultModel.class),
                null,
                (byte) 0)
                .subscribe(listner);
    }

    /**
     * Request for the block state of one user; ids carries the peer id taken from the link.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/user/blackstat", builder = InkeDefaultURLBuilder.class)
    private static class UserBlackListRequestParams extends ParamEntity {
        long ids;
    }

    /**
     * Reads audioliveid and audiouser from the user string. An empty stream id stops here, and no
     * room check is made.
     */
    private void enterAudioRoom(Context context, PushModel model) {
        String streamid = LinkParser.getParam(model.user, "audioliveid");
        int type = LinkParser.parseInt(LinkParser.getParam(model.user, "audiouser"));
        if (TextUtils.isEmpty(streamid)) return;

        AudioRoomChecker.check(new AudioRoomChecker.Callback() {
            @Override
            public void onResult(String error) {
                // The room is entered directly from the check result with a "push" source; no
                // notification is posted on this path.
                DMGT.gotoRoom(context, error, FromRegistry.INSTANCE.findByValue("push"));
            }
        }, streamid, type);
    }

    /**
     * Uses the application context, since no caller context is passed. A null target from
     * buildTargetIntent means this push is muted, and nothing is shown.
     */
    void showDefaultNotification(PushModel pushModel) {
        Context context = ResourceUtils.getAppContext();

        Intent targetIntent = buildTargetIntent(context, pushModel);
        if (targetIntent == null) return;

        int notifyId = generateNotificationId();

        NotificationCompat.Builder builder;
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = createDefaultBuilder();
            // Auto-cancel removes the notification on tap. An empty title falls back to the app
            // name.
            builder = builder
                    .setSmallIcon(NotificationIconProvider.getIcon())
                    .setTicker(pushModel.abs)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(TextUtils.isEmpty(pushModel.title) ? appName : pushModel.title)
                    .setContentText(pushModel.abs)
                    .setContentIntent(pendingIntent);
            PushNotifier.showNotification(notifyId, builder.build(), pushModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The tab parameter picks the screen: "2" goes to greetings, "10" goes to notifications, and
     * any other value, absent included, goes to the contact list. For example, tab=2 returns null
     * when the greet reminder switch is off; that switch counts as on when unset.
     */
    public static Intent buildTargetIntent(Context context, PushModel pushModel) {
        String tab = LinkParser.getParam(pushModel.link, "tab");
        if ("2".equals(tab) && !PreferenceStore.getInstance().getBoolean("IMCHAT_GREET_REMIND_SWITCH", true)) {
            return null;
        }
        Intent targetIntent;
        if ("2".equals(tab)) {
            targetIntent = new Intent(context, PushTransActivity.class);
            targetIntent.putExtra("PUSH_TO_WHERE", IMGreetActivity.class.getCanonicalName());
            targetIntent.putExtra("pv_enter", "push");
            targetIntent.putExtra("PUSH_MODEL", pushModel);
        } else if ("10".equals(tab)) {
            targetIntent = new Intent(context, PushTransActivity.class);
            // Unlike the other two targets, this one carries no PUSH_MODEL or pv_enter extras.
            targetIntent.putExtra("PUSH_TO_WHERE", NotificationActivity.class.getCanonicalName());
        } else {
            targetIntent = new Intent(context, PushTransActivity.class);
            targetIntent.putExtra("PUSH_TO_WHERE", IMChatContactsActivity.class.getCanonicalName());
            targetIntent.putExtra("pv_enter", "push");
            targetIntent.putExtra("pv_sub", "0");
            targetIntent.putExtra("PUSH_MODEL", pushModel);
        }
        return targetIntent;
    }

    /**
     * Routes on the pname and live parameters of model.user rather than the link. A null model or
     * an empty user string shows nothing.
     */
    void showUserNotification(PushModel model) {
        Context context = ResourceUtils.getAppContext();
        if (model == null || StringUtils.isEmpty(model.user)) return;

        NotificationCompat.Builder builder = createDefaultBuilder()
                .setSmallIcon(NotificationIconProvider.getIcon())
                .setTicker(model.abs)
                .setWhen(System.currentTimeMillis());
        int notifyId = generateNotificationId();

        Intent intent;
        String pname = LinkParser.getParam(model.user, "pname");
        String liveid = LinkParser.getParam(model.user, "live");
        LinkParser.getParam(model.link, "user");
        if (StringUtils.isEmpty(pname)) {

            // A live id with no pname is muted when the no_alert_time preference is false; the
            // preference counts as true when unset.
            if (!StringUtils.isEmpty(liveid)) {
                if (!PreferenceStore.getInstance().getBoolean("no_alert_time", true)) {
                    return;
                }
            }
            intent = LinkParser.createIntent(context, model);
            if (intent == null) return;
            intent.putExtra("from", "push");
            // Here the PendingIntent is created outside the try, so only building and posting the
            // notification are guarded.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                builder = builder.setContentIntent(pendingIntent);
                builder = builder.setContentTitle(TextUtils.isEmpty(model.title) ? appName : model.title);
                builder = builder.setContentText(model.abs);
                PushNotifier.showNotification(notifyId, builder.build(), model);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } else {
            // pname=room is dropped only when the preference is false. Otherwise it skips the
            // checks below and falls through to the generic else branch.
            if (pname.equals("room") && !PreferenceStore.getInstance().getBoolean("no_alert_time", true)) {
                return;
            } else if (pname.equals("audioroom")) {
                if (!PreferenceStore.getInstance().getBoolean("no_alert_time", true)) {
                    return;
                }
                // The audio room is entered directly rather than through a notification tap.
                enterAudioRoom(context, model);

            } else if (pname.equals("privatemsg")) {
                handlePrivateMessage(context, model, builder, notifyId, model.user);
            } else {

                intent = LinkParser.createIntent(context, model);
                if (intent == null) return;
                intent.putExtra("from", "push");

                PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    PushNotifier.showNotification(notifyId, builder
                                    .setContentIntent(pendingIntent)
                                    .setContentTitle(TextUtils.isEmpty(model.title) ? appName : model.title)
                                    .setContentText(model.abs)
                                    .build(),
                            model);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds on the default channel; pass another id to createBuilder to post on a different
     * channel.
     */
    public static NotificationCompat.Builder createDefaultBuilder() {
        return createBuilder(defaultChannelId);
    }

    public static NotificationCompat.Builder createBuilder(String channelId) {
        Context context = ResourceUtils.getAppContext();
        // The channel id is stored in the builder; NotificationCompat ignores it below API 26.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        return builder;
    }

    public void notifyWithIntent(Context cxt, Intent targetIntent, String channelId) {
        try {
            // The caller chooses the channel, so this path works for channels other than the
            // default one. Any failure is printed and swallowed.
            PendingIntent pendingIntent = PendingIntent.getActivity(cxt, generateNotificationId(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PushNotificationHelper.showChannelNotification(cxt, generateNotificationId(), pendingIntent, channelId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** The default channel's id, for callers that post to that channel themselves. */
    public static final String CHANNEL_ID = defaultChannelId;
}
