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
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * The conversation list screen's work on the local chat store: load the conversations, mark one
 * read, pin or unpin it, delete it. Each change reloads the list and the unread counts.
 */
public class IMChatListPresenter {
    protected final IMChatContract.ContactListView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public IMChatListPresenter(IMChatContract.ContactListView view) {
        this.view = view;
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void detach() {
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
                .subscribe(list -> view.setData(shown(list)),
                        e -> AppLogger.error("load contacts failed: " + e.getMessage())));
        ChatListManager.getInstance().refresh();
    }

    /** The conversations of the store that the list shows. */
    protected List<IChatContact> shown(List<ChatContact> list) {
        return new ArrayList<IChatContact>(list);
    }

    public void clearUnread(IChatContact contact, int position) {
        clearUnread(contact, () -> view.addContact(contact));
    }

    /** Sets the conversation's unread counts to 0 in the store, then runs shown and updates the badges. */
    protected void clearUnread(IChatContact contact, Action0 shown) {
        if (!(contact instanceof ChatContact) || contact.getUnread_count() == 0) {
            return;
        }
        ((ChatContact) contact).unread_count = 0;
        ((ChatContact) contact).unread_gift_count = 0;
        addSubscription(ChatDataManager.getInstance().updateContacts(Collections.singletonList(contact))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    shown.call();
                    ChatRemindManager.getInstance().init();
                }, e -> AppLogger.error("clear unread failed: " + e.getMessage())));
    }

    public void setIntimateTop(int peerId, boolean top) {
        List<IChatContact> changed = new ArrayList<>();
        for (IChatContact contact : ChatListManager.getInstance().getContacts()) {
            if (contact.getPeer_id() == peerId && contact instanceof ChatContact) {
                ((ChatContact) contact).top_weight = top ? 1 : 0;
                changed.add(contact);
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        addSubscription(ChatDataManager.getInstance().updateContacts(changed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> loadContacts(), e -> AppLogger.error("pin contact failed: " + e.getMessage())));
    }

    public void deleteContact(IChatContact contact) {
        addSubscription(ChatDataManager.getInstance().deleteContact(contact.getPeer_id())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> refresh(), e -> AppLogger.error("delete contact failed: " + e.getMessage())));
    }
}
