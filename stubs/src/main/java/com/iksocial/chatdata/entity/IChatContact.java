// Stand-in for the maker's IM data library (com.iksocial.chatdata): a conversation in the contact
// list. contact_user and last_msg hold JSON text; peer_id is the other user's uid.
package com.iksocial.chatdata.entity;

public interface IChatContact {
    int getPeer_id();

    void setPeer_id(int peerId);

    int getContact_type();

    void setContact_type(int contactType);

    String getContact_user();

    void setContact_user(String contactUser);

    String getLast_msg();

    int getUnread_count();

    int getUnread_gift_count();

    int getTop_weight();
}
