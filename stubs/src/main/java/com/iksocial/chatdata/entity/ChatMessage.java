// Stand-in for the maker's IM data library (com.iksocial.chatdata): a chat message as the store keeps
// it. The app subclasses it (IMChatMessageEntity). status: 1 sending, 0 delivered, 5 failed.
package com.iksocial.chatdata.entity;

public class ChatMessage implements IChatMessage {
    public Long id;
    public int peer_id;
    public long msgid;
    public long seq_id;
    public int type;
    public String content;
    public long create_time;
    public long update_time;
    public long version_id;
    public int status;
    public String msg_error;
    public int has_read;
    public boolean is_sender;
    public int delete_flag;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public int getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(int peerId) {
        this.peer_id = peerId;
    }

    @Override
    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    @Override
    public long getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(long seqId) {
        this.seq_id = seqId;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long updateTime) {
        this.update_time = updateTime;
    }

    public long getVersion_id() {
        return version_id;
    }

    public void setVersion_id(long versionId) {
        this.version_id = versionId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getMsg_error() {
        return msg_error;
    }

    public void setMsg_error(String msgError) {
        this.msg_error = msgError;
    }

    @Override
    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int hasRead) {
        this.has_read = hasRead;
    }

    @Override
    public boolean getIs_sender() {
        return is_sender;
    }

    @Override
    public int getDelete_flag() {
        return delete_flag;
    }
}
