package com.quavatro.cyvozo.business.imchat.presenter;

import com.iksocial.chatdata.ChatDataManager;
import com.iksocial.chatdata.entity.ChatContact;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.business.imchat.IMChatContract;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The greetings screen's work on the local chat store: the conversations started by strangers
 * (contact type other than 0), read all, mark one read, delete one.
 */
public class GreetListPresenter extends IMChatListPresenter {

    public GreetListPresenter(IMChatContract.ContactListView view) {
        super(view);
    }

    public void release() {
        detach();
    }

    @Override
    protected List<IChatContact> shown(List<ChatContact> list) {
        List<IChatContact> greets = new ArrayList<>();
        for (ChatContact contact : list) {
            if (contact.getContact_type() != 0) greets.add(contact);
        }
        return greets;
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
        clearUnread(contact, () -> view.removeContact(position));
    }
}
