package com.quavatro.cyvozo.business.user.portrait.model.result;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/** Answer of api/user/verify/get_user_headframe: the head frames the user owns. */
public class GetFramesResult extends BaseModel {
    public ArrayList<UserModel.HeadFrameInfo> head_frame;
}
