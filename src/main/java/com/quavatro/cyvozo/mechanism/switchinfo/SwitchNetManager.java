package com.quavatro.cyvozo.mechanism.switchinfo;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/** Asks the server which switches apply to a room: here, the union (guild) a room belongs to. */
public final class SwitchNetManager {

    private SwitchNetManager() {
    }

    /**
     * The id of the union that the room liveId belongs to, or -1 when it belongs to none or the
     * server does not answer with success. A failed request ends in onError.
     */
    public static Observable<Integer> getUnionStatus(String liveId) {
        UnionStatusParam param = new UnionStatusParam();
        param.liveid = liveId;
        return HttpWorkerWrapper.request(param, new HttpResponse<UnionStatusModel>(UnionStatusModel.class), null, (byte) 0)
                .map(response -> {
                    UnionStatusModel model = response.getResultEntity();
                    if (!response.isSuccess() || model == null) {
                        return -1;
                    }
                    return model.guild_id;
                });
    }

    @BuilderAnnotations.ApiRequest(path = "App_HOST/api/guild/live_guild_status",
            builder = InkeDefaultURLBuilder.class)
    static class UnionStatusParam extends ParamEntity {
        String liveid;
    }

    /** The answer: guild_id of the room's union, -1 for none. */
    static class UnionStatusModel extends BaseModel {
        int guild_id = -1;
    }
}
