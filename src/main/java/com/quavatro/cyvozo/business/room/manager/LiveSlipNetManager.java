package com.quavatro.cyvozo.business.room.manager;

import com.quavatro.cyvozo.business.room.model.RoomSlipModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/** The rooms to slide up to from a room (/api/live/slip_rooms). */
public final class LiveSlipNetManager {

    private LiveSlipNetManager() {
    }

    /**
     * The next page of rooms: with the id of the room on screen, the first page; with an empty
     * id, the page after the last one asked. A failed request gives null.
     */
    public static Observable<RoomSlipModel> requestRoomList(String liveId) {
        ReqSlipRoomsParam param = new ReqSlipRoomsParam();
        param.liveid = liveId;
        return HttpWorkerWrapper.get(param, new HttpResponse<>(RoomSlipModel.class), null, (byte) 0)
                .map(response -> response != null && response.isSuccess() ? response.getResult() : null);
    }

    @BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/slip_rooms", builder = InkeDefaultURLBuilder.class)
    private static class ReqSlipRoomsParam extends ParamEntity {
        String liveid;
    }
}
