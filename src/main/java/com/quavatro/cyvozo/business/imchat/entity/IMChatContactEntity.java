/*
 * Copies a server contact record into the stored chat contact, keeping the last message and the
 * contact user as JSON strings. Static helpers that read any IChatContact parse those strings back
 * into objects. The last-message helper pulls out content, create_time and is_sender by hand
 * before mapping the rest, and falls back to a plain mapping of the whole string.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.iksocial.chatdata.entity.ChatContact;
import com.iksocial.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.logger.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChatContactEntity extends ChatContact implements ProguardKeep {

	/**
	 * Names differ between the two sides: last_msg_id goes to last_msgid, and del_status goes to
	 * delete_flag.
	 */
	public void setValue(IMChatContactAidEntity value) {
		this.peer_id = value.peer_id;
		this.last_msgid = value.last_msg_id;
		this.unread_count = value.unread_count;
		this.version_id = value.version_id;
		this.update_time = value.update_time;
		this.contact_type = value.contact_type;
		this.last_msg = JsonParser.toJson(value.last_msg); // 转化为json 包
		this.contact_user = JsonParser.toJson(value.contact_user);
		this.delete_flag = value.del_status;
		this.unread_gift_count = value.unread_gift_count;
		this.sort_key = value.sort_key;
		this.top_weight = value.top_weight;
	}

	/**
	 * 返回 联系人资料
	 */
	public static UserModel getContact_user_bean(IChatContact contact) {
		// Returns null when no contact_user JSON is stored.
		if (contact.getContact_user() != null) {
			return JsonParser.fromJson(contact.getContact_user(), UserModel.class);
		}
		return null;
	}

	/**
	 * 返回 最后一条消息
	 */
	public static IMChatContentLastMsg getLast_msg_bean(IChatContact contact) {
		IMChatContentLastMsg last_msg = null;
		if (contact.getLast_msg() != null) {
			// These three keys are removed before mapping and set afterwards, because each needs
			// its own conversion: content becomes an IMChatContent, create_time is divided by
			// 1000, and is_sender is turned into 0 or 1.
			String content_json = null;
			long create_time = 0;
			int is_sender = 0;
			try {
				JSONObject obj = new JSONObject(contact.getLast_msg());
				content_json = obj.optString("content");
				obj.remove("content");
				create_time = obj.optLong("create_time");
				obj.remove("create_time");
				try {
					// get throws when the key is missing, which leaves 0. The values 1, true and
					// "TRUE" give 1, while "yes" or a Long value give 0.
					Object is_sender_o = obj.get("is_sender");
					if (is_sender_o instanceof Integer) {
						is_sender = (Integer) is_sender_o;
					} else if (is_sender_o instanceof Boolean) {
						is_sender = (Boolean) is_sender_o ? 1 : 0;
					} else if (is_sender_o instanceof String) {
						is_sender = "true".equalsIgnoreCase((String) is_sender_o) ? 1 : 0;
					}
				} catch (Exception e) {
					AppLogger.d("解析 is_sender 失败：" + e.getMessage());
				}
				obj.remove("is_sender");
				last_msg = JsonParser.fromJson(obj.toString(), IMChatContentLastMsg.class);
				if (last_msg != null) {
					last_msg.content = JsonParser.fromJson(content_json, IMChatContent.class);
					// Integer division truncates, so 5999 becomes 5.
					last_msg.create_time = (int) (create_time / 1000); //毫秒
					last_msg.is_sender = is_sender;
				}
				if (last_msg != null && last_msg.delete_flag == 2) {
					last_msg.status = 2;
				}
			} catch (JSONException e) {

			}
		}
		// Reached when the JSON could not be parsed or the mapping returned null. The fields then
		// come from the raw mapping, without the conversions above.
		if (last_msg == null && contact.getLast_msg() != null) {
			last_msg = JsonParser.fromJson(contact.getLast_msg(), IMChatContentLastMsg.class);
		}
		return last_msg;
	}
	public static IMChatUserEntity getChat_user_bean(IChatContact contact) {
		if (contact.getContact_user() != null) {
			return JsonParser.fromJson(contact.getContact_user(), IMChatUserEntity.class);
		}
		return null;
	}
}
