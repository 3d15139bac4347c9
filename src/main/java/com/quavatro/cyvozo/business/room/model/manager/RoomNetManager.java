/*
 * Holds the request parameters for fetching an alternative live stream address. The annotation
 * names the URL builder and the URL key, and it asks for common parameters to be added.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 房间网络管理
 */
public class RoomNetManager {

    private final static String TAG = RoomNetManager.class.getSimpleName();

    /**
     * 获取备用直播地址
     */
    @ParamAnnotations.Api(builder = InkeDefaultURLBuilder.class, urlKey = "APP_HOST/api/addr/alternative", withCommonParams = true)
    public static class LiveAddrAlterNativeParam extends ParamEntity {
        String url;

        String id;

        int type;
    }
}
