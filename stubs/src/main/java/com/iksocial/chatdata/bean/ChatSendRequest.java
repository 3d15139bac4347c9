// Stand-in for the maker's IM data library (com.iksocial.chatdata): a message to send. user is the
// peer's profile as JSON (its "id" names the conversation), content the body as JSON, chatId the
// sender's local sequence number for the new message.
package com.iksocial.chatdata.bean;

public class ChatSendRequest {
    public int chatType;
    public long chatId;
    public int msgType;
    public String user;
    public String content;
}
