// Stand-in for the maker's IM data library (com.iksocial.chatdata): what the store tells the app
// before an older page is fetched: whether to fetch, and the oldest server id it holds (0: none).
package com.iksocial.chatdata.bean;

public class ChatSyncResult {
    public long msgId;
    public boolean needSync;
    public String syncParam;
}
