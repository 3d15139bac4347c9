// Stand-in for the maker's IM data library (com.iksocial.chatdata): a stored message to send again,
// found by its sequence number (msgId) or its server id (seqId) in the conversation of user (JSON).
package com.iksocial.chatdata.bean;

public class ChatSyncRequest {
    public int msgType;
    public String user;
    public long seqId;
    public long msgId;
    public long timestamp;
}
