// Stand-in for the maker's IM data library (com.iksocial.chatdata): a stored chat message. id is the
// local row id (null before it is stored), msgid the server's id (0 until the server accepted it),
// seq_id the sender's local sequence number; content holds the message body as JSON text.
package com.iksocial.chatdata.entity;

public interface IChatMessage {
    Long getId();

    void setId(Long id);

    long getMsgid();

    long getSeq_id();

    int getType();

    String getContent();

    long getCreate_time();

    int getStatus();

    String getMsg_error();

    int getHas_read();

    boolean getIs_sender();

    int getDelete_flag();
}
