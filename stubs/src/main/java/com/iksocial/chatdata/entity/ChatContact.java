// Stand-in for the maker's IM data library (com.iksocial.chatdata): a stored conversation. The app
// subclasses it (IMChatContactEntity) and fills the public fields from the server's contact list.
package com.iksocial.chatdata.entity;

public class ChatContact implements IChatContact {
    public int peer_id;
    public long last_msgid;
    public int unread_count;
    public long version_id;
    public long update_time;
    public int contact_type;
    public String last_msg;
    public String contact_user;
    public int delete_flag;
    public int unread_gift_count;
    public long sort_key;
    public int top_weight;

    @Override
    public int getPeer_id() {
        return peer_id;
    }

    @Override
    public void setPeer_id(int peerId) {
        this.peer_id = peerId;
    }

    @Override
    public int getContact_type() {
        return contact_type;
    }

    @Override
    public void setContact_type(int contactType) {
        this.contact_type = contactType;
    }

    @Override
    public String getContact_user() {
        return contact_user;
    }

    @Override
    public void setContact_user(String contactUser) {
        this.contact_user = contactUser;
    }

    @Override
    public String getLast_msg() {
        return last_msg;
    }

    @Override
    public int getUnread_count() {
        return unread_count;
    }

    @Override
    public int getUnread_gift_count() {
        return unread_gift_count;
    }

    @Override
    public int getTop_weight() {
        return top_weight;
    }
}
