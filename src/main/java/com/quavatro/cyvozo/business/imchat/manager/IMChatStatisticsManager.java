package com.quavatro.cyvozo.business.imchat.manager;

import com.iksocial.chatdata.entity.IChatContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Views of the conversation list that ChatListManager last read from the chat store: all
 * conversations, the greetings (contacts whose type is not 0, that is people the user does not
 * follow yet), and the current conversation (the most recent one).
 */
public class IMChatStatisticsManager {
    private static final IMChatStatisticsManager INSTANCE = new IMChatStatisticsManager();

    private IMChatStatisticsManager() {
    }

    public static IMChatStatisticsManager getInstance() {
        return INSTANCE;
    }

    public List<IChatContact> getContacts() {
        return new ArrayList<>(ChatListManager.getInstance().getContacts());
    }

    public List<IChatContact> getGreetContacts() {
        List<IChatContact> greets = new ArrayList<>();
        for (IChatContact contact : ChatListManager.getInstance().getContacts()) {
            if (contact.getContact_type() != 0) {
                greets.add(contact);
            }
        }
        return greets;
    }

    /** The most recent conversation, or null when there is none. */
    public IChatContact getCurrentContact() {
        List<IChatContact> contacts = ChatListManager.getInstance().getContacts();
        return contacts.isEmpty() ? null : contacts.get(0);
    }

    public IChatContact getChatContact() {
        return getCurrentContact();
    }
}
