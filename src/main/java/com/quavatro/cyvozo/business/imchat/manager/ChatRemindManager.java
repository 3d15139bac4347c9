package com.quavatro.cyvozo.business.imchat.manager;

import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.imchat.event.ChatUnreadEvent;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.List;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Unread counts of private chat: the unread messages of followed conversations (contact type 0),
 * and the total of greetings (other types), which is saved per user until the greeting list is
 * opened. Each change posts a ChatUnreadEvent of type 1.
 */
public class ChatRemindManager {
    private static final ChatRemindManager INSTANCE = new ChatRemindManager();

    private volatile int unreadCount;

    private ChatRemindManager() {
    }

    public static ChatRemindManager getInstance() {
        return INSTANCE;
    }

    /** Counts the unread messages in the chat store. */
    public void init() {
        if (UserManager.getInstance().isNotLogin()) {
            return;
        }
        ChatDataManager.getInstance().loadContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::count, e -> AppLogger.error("ChatRemindManager init failed: " + e.getMessage()));
    }

    private void count(List<? extends IChatContact> contacts) {
        int unread = 0;
        int greets = 0;
        for (IChatContact contact : contacts) {
            if (contact.getContact_type() == 0) {
                unread += contact.getUnread_count();
            } else {
                greets += contact.getUnread_count();
            }
        }
        unreadCount = unread;
        greetTotal().set(greets);
        postChange();
    }

    public void reset() {
        unreadCount = 0;
        greetTotal().set(0);
        postChange();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The greetings total saved for the signed-in user; -1 shows a dot instead of a number. */
    public int getSavedGreetTotal() {
        return greetTotal().get();
    }

    public void clearGreetTotal() {
        greetTotal().set(0);
        postChange();
    }

    /** Marks now as the time the user last read the greetings. */
    public void resetVersion() {
        PreferenceStore.longPreference("imchat_remind_current_version" + UserManager.getInstance().getUid(), 0L)
                .set(System.currentTimeMillis());
    }

    /** A short line about the unread messages, kept with the last user on the login screen. */
    public String getMessage() {
        int count = unreadCount;
        return count > 0 ? count + " unread messages" : "";
    }

    private PreferenceStore.PreferenceItem greetTotal() {
        return PreferenceStore.intPreference("imchat_remind_greet_total" + UserManager.getInstance().getUid(), 0);
    }

    private void postChange() {
        ChatUnreadEvent event = new ChatUnreadEvent();
        event.type = 1;
        EventBus.getDefault().post(event);
    }
}
