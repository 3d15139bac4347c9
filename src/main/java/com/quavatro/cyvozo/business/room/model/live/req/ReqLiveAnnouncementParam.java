package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/** Asks for a room's announcement: the room, its kind and its host. */
@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/announcement", builder = InkeDefaultURLBuilder.class)
public class ReqLiveAnnouncementParam extends ParamEntity {
    public String id;
    public String live_type;
    public String sub_live_type;
    public int creator_uid;
}
