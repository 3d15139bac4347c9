/*
 * Links the private-chat data layer to the app lifecycle. When a user is logged in at creation, at
 * login or on account change, it opens a database named by user id on an Rx computation thread and
 * then refreshes the chat list. On logout it removes the remind preference, clears cached chat
 * data and remind state, and closes the database. It also listens on EventBus for "msg" pushes and
 * on EventCenter event 50102 for follow changes, and sends chat-database exceptions to the log and
 * to Bugly.
 */
package com.quavatro.cyvozo.business.imchat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.iksocial.chatdata.ChatDataConfig;
import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.ChatDatabase;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.imchat.event.ChatDataChangeEvent;
import com.quavatro.cyvozo.business.imchat.manager.ChatListManager;
import com.quavatro.cyvozo.business.imchat.manager.ChatRemindManager;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 启动初始化相关模块
 */
public class ImChatModule extends AppLifecycle {


    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
    }

    @Override
    public void onLogin() {
        super.onLogin();

        // Checking the login state first means the database is opened only when there is a user id
        // to name it by.
        if (!UserManager.getInstance().isNotLogin()) {
            initChatDataAsync();
        }
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);

        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EventCenter.getInstance().register(50102, this.messageHandler);

        ChatRemindManager.getInstance().init();

        //有登录态先初始化db，否则等登录了再初始化db
        if (!UserManager.getInstance().isNotLogin()) {
            initChatDataAsync();
        }

        // Exceptions raised by the chat data library are routed to reportDbError.
        ChatDataConfig.setExceptionHandler(throwable -> {
            reportDbError(throwable);
        });
    }

    @Override
    public void onPreCreate(Application application) {
        super.onPreCreate(application);
    }

    @Override
    public void onAccountChanged() {
        super.onAccountChanged();
        if (!UserManager.getInstance().isNotLogin()) {
            initChatDataAsync();
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();

        // Removes the remind version key for the current uid, then clears cached chat data and
        // remind state before closing the database.
        PreferenceStore.longPreference("imchat_remind_current_version" + UserManager.getInstance().getUid(), 0L).remove();

        ChatDataManager.getInstance().clear();
        ChatRemindManager.getInstance().reset();

        closeDatabase();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        closeDatabase();
    }

    private void closeDatabase() {
        // The session and its database are each null-checked before closing.
        if (ChatDatabase.getDaoSession() != null && ChatDatabase.getDaoSession().getDatabase() != null) {
            ChatDatabase.getDaoSession().getDatabase().close();
        }
    }

    private MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(int what, int arg1, int peerId, Object obj) {
            // obj must be non-null. Only the first contact whose peer id matches is updated, with
            // its contact type set to 0. When none matches, updateContacts still receives an empty
            // list and the chat list is refreshed.
            if (obj.equals("follow")) {
                List contacts = new ArrayList<>();
                Iterator iterator = IMChatStatisticsManager.getInstance().getContacts().iterator();
                while (iterator.hasNext()) {
                    IChatContact contact = (IChatContact) iterator.next();
                    if (contact.getPeer_id() == peerId) {
                        contact.setContact_type(0);
                        contacts.add(contact);
                        break;
                    }
                }
                ChatDataManager.getInstance().updateContacts(contacts);
                ChatListManager.getInstance().refresh();
            }
        }
    };

    /**
     * 处理msg类型的push
     */
    public void onEventMainThread(PushModel model) {
        // The onEventMainThread name makes EventBus deliver this on the main thread. Only pushes
        // of type "msg" refresh the list and post ChatDataChangeEvent(5).
        String type = model.type;
        if ("msg".equals(type)) {
            ChatListManager.getInstance().refresh();
            EventBus.getDefault().post(new ChatDataChangeEvent(5));
        }
    }

    private void initChatDataAsync() {
        // The subscription is not kept, and each lifecycle trigger schedules another database
        // open.
        createDatabaseObservable((Context) ResourceUtils.getAppContext())
                .subscribe(s -> onDatabaseReady(s), e -> logDbError(e));
    }

    private void openDatabase(Context context, String s) {
        try {
            // Locking on the module serializes database opens that can overlap, since onCreate,
            // onLogin and onAccountChanged may each schedule one on the computation pool. Failures
            // are caught here, so onDatabaseReady still runs after a failed open.
            synchronized (ImChatModule.this) {
                ChatDatabase.init(context, "inke_chat" + UserManager.getInstance().getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("imchat", e));
        }
    }

    private rx.Observable<String> createDatabaseObservable(Context context) {
        // The constant string only triggers the chain. observeOn moves doOnNext and the subscriber
        // onto the computation scheduler, so both the database open and the list refresh run off
        // the calling thread.
        return rx.Observable.just("initChatDataDB")
                .observeOn(rx.schedulers.Schedulers.computation())
                .doOnNext(s -> openDatabase(context, s));
    }

    private static void onDatabaseReady(String chatId) {
        ChatListManager.getInstance().refresh();
    }

    /**
     * Receives errors from the chain and logs only their message. Failures to open the database
     * are caught earlier in openDatabase and never reach here.
     */
    private static void logDbError(Throwable e) {
        AppLogger.log(e.getMessage());
    }

    private static void reportDbError(Throwable e) {
        e.printStackTrace();
        AppLogger.error(Log.getStackTraceString(e));
        CrashReport.postCatchedException(new RuntimeException("私信数据库异常", e));
    }
}
