/*
 * Wraps the audio club HTTP calls. Each method fills a ParamEntity subclass whose annotation names
 * the endpoint and URL builder, then hands it to HttpWorkerWrapper with a response wrapper for the
 * expected model. GET or POST is fixed per method, and each returns an Observable of the typed
 * HttpResponse. Methods taking an HttpCallback forward it; the others pass null.
 */
package com.quavatro.cyvozo.business.audio.club;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyListEntity;
import com.quavatro.cyvozo.business.audio.club.model.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.audio.club.model.ClubPermissionModel;
import com.quavatro.cyvozo.business.audio.club.model.RealClubUsers;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class AudioClubNetManager {
    /**
     * Link list request against the App_HOST link_list path with the default builder; id is its
     * only field.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/live/link_list", builder = InkeDefaultURLBuilder.class)
    private static class GetLinkListReq extends ParamEntity {
        String id;
    }

    /**
     * 获取社交麦列表
     */
    public static Observable<HttpResponse<LinkApplyListEntity>> getLinkApplyList(String id) {
        // Same request without a callback, so results arrive only through the returned Observable.
        return getLinkApplyList(id, null);
    }

    /**
     * Sends id by GET. httpCallback may be null, as the overload above passes.
     */
    public static Observable<HttpResponse<LinkApplyListEntity>> getLinkApplyList(String id, HttpCallback<HttpResponse<LinkApplyListEntity>> httpCallback) {
        GetLinkListReq param = new GetLinkListReq();
        param.id = id;
        return HttpWorkerWrapper.get(param, new HttpResponse(LinkApplyListEntity.class), httpCallback, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(url = "http://apidoc.example/mock/5be3aa3dcf48be3588445663/api/social/audit/manager")
    private static class AskUsersParam extends ParamEntity {
        public String liveid;
        public int userid;
    }

    /**
     * Built with InkeURLBuilder rather than the default builder used by the other keyed requests
     * here.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/social/invite/users", builder = InkeURLBuilder.class)
    private static class RealUserParam extends ParamEntity {
        public String liveid;
        public int uid;
    }

    /**
     * Maps userid onto the request's uid field and sends a GET with no callback.
     */
    public static Observable<HttpResponse<RealClubUsers>> getRealClubUsers(String liveid, int userid) {
        RealUserParam realUserParam = new RealUserParam();
        realUserParam.liveid = liveid;
        realUserParam.uid = userid;
        return HttpWorkerWrapper.get(realUserParam, new HttpResponse(RealClubUsers.class),
                null, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/resdient/get/perlist", builder = InkeDefaultURLBuilder.class)
    private static class ReqClubPermissionParam extends ParamEntity {
        int uid;
        String liveId;

    }

    /**
     * Posts uid and liveId. The callback, if given, is forwarded alongside the returned
     * Observable.
     */
    public static Observable<HttpResponse<ClubPermissionModel>> getClubPermission(int uid, String liveId, HttpCallback<HttpResponse<ClubPermissionModel>> callback) {
        ReqClubPermissionParam param = new ReqClubPermissionParam();
        param.uid = uid;
        param.liveId = liveId;
        param.uid = uid;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(ClubPermissionModel.class), callback, (byte) 0);
    }

    /**
     * Link-state request keyed only by liveid and sent by GET.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/social/link/users", builder = InkeDefaultURLBuilder.class)
    private static class ReqClubLinkParam extends ParamEntity {
        String liveid;
    }

    public static Observable<HttpResponse<AudioClubLinkStateModle>> getClubLinkState(String liveid, HttpCallback<HttpResponse<AudioClubLinkStateModle>> callback) {
        ReqClubLinkParam param = new ReqClubLinkParam();
        param.liveid = liveid;
        return HttpWorkerWrapper.get(param, new HttpResponse(AudioClubLinkStateModle.class), callback, (byte) 0);
    }


    /**
     * Owner id, room id and room type for the owner divide-rate POST.
     */
    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/link/social/owner_divide_rate", builder = InkeDefaultURLBuilder.class)
    public final static class RoomDivideRateParam extends ParamEntity {
        int live_owner;
        String liveid;
        String live_type;

    }

    /**
     * Posts with no callback, so callers read the rate from RoomDivideRateResult.data on the
     * Observable.
     */
    public static Observable<HttpResponse<RoomDivideRateResult>> getRoomDivideRate(int live_owner, String liveid, String live_type) {
        RoomDivideRateParam param = new RoomDivideRateParam();
        param.live_owner = live_owner;
        param.liveid = liveid;
        param.live_type = live_type;
        return HttpWorkerWrapper.post(param, new HttpResponse<>(RoomDivideRateResult.class), null, (byte) 0);
    }

    /**
     * Response body whose JSON data field is read as a single int.
     */
    public class RoomDivideRateResult extends BaseModel {
        @SerializedName("data")
        public int data;


    }
}
