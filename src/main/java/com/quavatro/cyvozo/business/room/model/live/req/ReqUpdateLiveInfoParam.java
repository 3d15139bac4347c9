/*
 * Request parameters for the live-room update endpoint, built by the default URL builder named in
 * the annotation; the public fields carry the room id, name, announcement, background id and type
 * values.
 */
package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/update", builder = InkeDefaultURLBuilder.class)
public class ReqUpdateLiveInfoParam extends ParamEntity {
    public String announcement;//房间公告
    public int bg_id;//背景图ID
    /**
     * 房间ID
     */
    public String id;//房间ID
    public int info_type;
    public String live_type;//主直类型
    public String name;//房间名字
    public String sub_live_type;//子直类型
}
