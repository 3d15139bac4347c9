package com.quavatro.cyvozo.business.imchat.manager;

import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The conversation list of the signed-in user as the local chat store holds it. refresh reloads it
 * from the store (pinned first, then the latest), for instance after a push or a pin change.
 */
public class ChatListManager {
    private static final ChatListManager INSTANCE = new ChatListManager();

    private volatile List<IChatContact> contacts = Collections.emptyList();

    private ChatListManager() {
    }

    public static ChatListManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        ChatDataManager.getInstance().loadContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> contacts = Collections.unmodifiableList(new ArrayList<IChatContact>(list)),
                        e -> AppLogger.error("ChatListManager refresh failed: " + e.getMessage()));
    }

    /** The list as the last refresh read it. */
    public List<IChatContact> getContacts() {
        return contacts;
    }
}
