package com.quavatro.cyvozo.business.user.privilege;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The notice that a user's noble level has changed, read by Gson from the "msg" of the room push
 * and passed on to the room as an event.
 */
public class UpdatePrivilegeInfo extends BaseModel {
}
