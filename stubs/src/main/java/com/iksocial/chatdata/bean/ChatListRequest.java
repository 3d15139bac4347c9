// Stand-in for the maker's IM data library (com.iksocial.chatdata): a request for the newest stored
// messages of a conversation (msgType holds the peer's uid, user the peer as JSON).
package com.iksocial.chatdata.bean;

public class ChatListRequest {
    public int msgType;
    public String user;
}
