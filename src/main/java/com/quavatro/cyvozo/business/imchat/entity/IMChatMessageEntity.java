package com.quavatro.cyvozo.business.imchat.entity;

import com.iksocial.chatdata.entity.ChatMessage;
import com.iksocial.chatdata.entity.IChatMessage;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * A chat message of the app: a stored message, or one built from the server's list (then sent by
 * this user when its sender is the signed-in uid).
 */
public class IMChatMessageEntity extends ChatMessage {

    public IMChatMessageEntity(ChatMessage message) {
        if (message == null) {
            return;
        }
        id = message.id;
        peer_id = message.peer_id;
        msgid = message.msgid;
        seq_id = message.seq_id;
        type = message.type;
        content = message.content;
        create_time = message.create_time;
        update_time = message.update_time;
        version_id = message.version_id;
        status = message.status;
        msg_error = message.msg_error;
        has_read = message.has_read;
        is_sender = message.is_sender;
        delete_flag = message.delete_flag;
    }

    public IMChatMessageEntity(IMChatMessageAidEntity message) {
        msgid = message.msgid;
        seq_id = message.seq_id;
        type = message.type;
        content = message.content != null ? JsonParser.toJson(message.content) : null;
        create_time = message.create_time;
        update_time = message.update_time;
        version_id = message.version_id;
        has_read = message.has_read;
        delete_flag = message.delete_flag;
        is_sender = message.sender != 0 && message.sender == UserManager.getInstance().getUid();
        peer_id = is_sender ? message.receiver : message.sender;
    }

    /** The message's body parsed from its JSON content; null when there is none or it does not parse. */
    public static IMChatContent getContentBean(IChatMessage message) {
        if (message == null || message.getContent() == null) {
            return null;
        }
        return JsonParser.parse(message.getContent(), IMChatContent.class);
    }
}
