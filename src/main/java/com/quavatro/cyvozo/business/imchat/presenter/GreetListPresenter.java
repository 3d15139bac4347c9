package com.quavatro.cyvozo.business.imchat.presenter;

import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.entity.ChatContact;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.business.imchat.IMChatContract;
import com.quavatro.cyvozo.business.imchat.manager.ChatListManager;
import com.quavatro.cyvozo.business.imchat.manager.ChatRemindManager;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The greetings screen's work on the local chat store: the conversations started by strangers
 * (contact type other than 0), read all, mark one read, delete one.
 */
public class GreetListPresenter {
    private final IMChatContract.ContactListView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public GreetListPresenter(IMChatContract.ContactListView view) {
        this.view = view;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void release() {
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }

    public void refresh() {
        loadContacts();
        ChatRemindManager.getInstance().init();
    }

    public void loadContacts() {
        addSubscription(ChatDataManager.getInstance().loadContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    List<IChatContact> greets = new ArrayList<>();
                    for (ChatContact contact : list) {
                        if (contact.getContact_type() != 0) greets.add(contact);
                    }
                    view.setData(greets);
                }, e -> AppLogger.error("load greets failed: " + e.getMessage())));
        ChatListManager.getInstance().refresh();
    }

    /** Sets the unread counts of the greetings among these contacts to 0, then reloads. */
    public void markAllRead(List<IChatContact> contacts) {
        List<IChatContact> changed = new ArrayList<>();
        for (IChatContact contact : contacts) {
            if (contact.getContact_type() != 0 && contact.getUnread_count() > 0 && contact instanceof ChatContact) {
                ((ChatContact) contact).unread_count = 0;
                ((ChatContact) contact).unread_gift_count = 0;
                changed.add(contact);
            }
        }
        if (changed.isEmpty()) return;
        addSubscription(ChatDataManager.getInstance().updateContacts(changed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refresh(), e -> AppLogger.error("read all greets failed: " + e.getMessage())));
    }

    public void clearContactUnread(IChatContact contact, int position) {
        if (!(contact instanceof ChatContact) || contact.getUnread_count() == 0) {
            return;
        }
        ((ChatContact) contact).unread_count = 0;
        ((ChatContact) contact).unread_gift_count = 0;
        addSubscription(ChatDataManager.getInstance().updateContacts(Collections.singletonList(contact))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    view.removeContact(position);
                    ChatRemindManager.getInstance().init();
                }, e -> AppLogger.error("clear greet unread failed: " + e.getMessage())));
    }

    public void deleteContact(IChatContact contact) {
        addSubscription(ChatDataManager.getInstance().deleteContact(contact.getPeer_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> refresh(), e -> AppLogger.error("delete greet failed: " + e.getMessage())));
    }
}
