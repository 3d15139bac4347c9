package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * The other user of a conversation, as the contact list stores it (contact_user JSON).
 */
public class IMChatUserEntity extends UserModel {
}
