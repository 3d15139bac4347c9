package com.quavatro.cyvozo.business.imchat.manager;

/** Work that follows a chat window: when it closes, the conversation list and unread counts are read again. */
public class IMChatManager {
    private static final IMChatManager INSTANCE = new IMChatManager();

    private IMChatManager() {
    }

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void onChatDismissed() {
        ChatListManager.getInstance().refresh();
        ChatRemindManager.getInstance().init();
    }
}
