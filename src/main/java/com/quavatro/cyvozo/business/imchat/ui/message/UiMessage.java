package com.quavatro.cyvozo.business.imchat.ui.message;

import com.quavatro.cyvozo.business.imchat.entity.ChatUser;

import java.util.Date;
import java.util.List;

/**
 * A message as the chat list shows it: its ids, author, text with tips and highlighted words, time,
 * send status and error, the two uids of the conversation, and its quick-reply kind.
 */
public interface UiMessage {

    Long getLocalIdId();

    String getMsgUiId();

    String getMsgUiText();

    String getMsgUiTips();

    List<String> getMsgUiTipsHighlight();

    String getMsgUiErrorMsg();

    Date getMsgUiCreatedAt();

    ChatUser getMsgUiUser();

    long getMsgUiSeqId();

    int getMsgUiStatus();

    String getSenderUid();

    String getReceiverUid();

    int getMsgQuickReplyType();

    boolean getMsgQuickReplyEnd();

    /** Whether that message shows the same as this one (same ids, status and content). */
    boolean isEquals(UiMessage that);
}
