package com.quavatro.cyvozo.business.user.account.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/** Answer to a verification-code request: the id that the code login sends back with the code. */
public class PhoneVoiceCodeModel extends BaseModel {
    public String request_id;
}
