package com.quavatro.cyvozo.business.audio.club.model;

import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

/**
 * Asks the server to move a user of the current room off the mic (a room admin's action): the user,
 * the room's mode and the seat (-1 when the user holds none). The room learns the result from the
 * room's pushes.
 */
public class MicRequestModel {

    public void operateMic(int uid, int roomMode, int slot) {
        OperateMicParam param = new OperateMicParam();
        param.liveid = ClubManager.getInstance().getLiveId();
        param.uid = uid;
        param.mode = roomMode;
        param.slot = slot;
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0)
                .subscribe(new DefaultSubscriber<>("MicRequestModel.operateMic"));
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/mic_operate", builder = InkeDefaultURLBuilder.class)
    static class OperateMicParam extends ParamEntity {
        String liveid;
        int uid;
        int mode;
        int slot;
    }
}
