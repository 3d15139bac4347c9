/*
 * Builds and sends notification and user-relation HTTP requests through static methods, each
 * returning an Observable of a typed HttpResponse. Each public method fills a private ParamEntity
 * subclass, creates an HttpResponse tied to the expected result class, and passes both to
 * HttpWorkerWrapper. The ApiRequest annotation on that subclass names the endpoint path and the
 * URL builder. Reads go through get, while the block and switch settings go through post. The
 * class keeps no per-call state, so callers such as UserRelationshipModel just subscribe to the
 * returned Observable and unwrap the data.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.entity.notify.NotifyRecentResultModel;
import com.quavatro.cyvozo.business.user.account.entity.notify.NotifyStatModel;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * 通知接口
 */

public class UserNotifyModelImpl {

    private static final String TAG = UserNotifyModelImpl.class.getSimpleName();

    /**
     * Callback that receives the push switch status as an int.
     */
    public interface IChatSwitchListener {
        void getStateSetSwitch(int status);
    }


    /**
     * Its start and count fields carry the paging cursor and page size for the recent-interactions
     * endpoint.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/notify/recent", builder = InkeDefaultURLBuilder.class)
    private static class NotifyRecentRequestParams extends ParamEntity {
        int start;
        int count;
    }


    /**
     * 拉取最近和我互动的用户信息
     *
     * @param start 游标
     * @param count 拉取条数
     */
    public static Observable<HttpResponse<NotifyRecentResultModel>> notifyRecent(int start, int count) {
        NotifyRecentRequestParams args = new NotifyRecentRequestParams();
        args.start = start;
        args.count = count;
        HttpResponse<NotifyRecentResultModel> resultModelHttpResponse = new HttpResponse(NotifyRecentResultModel.class);
        // A read-only query, so it uses get; the HttpResponse is created with
        // NotifyRecentResultModel.class so the reply is typed as that model.
        return HttpWorkerWrapper.get(args, resultModelHttpResponse, null, (byte) 0);
    }

    // 免打扰 "notify/block", 设置与指定用户的免打扰模式

    @BuilderAnnotations.ApiRequest(url = "App_HOST/notify/block", builder = InkeDefaultURLBuilder.class)
    private static class NotifyRequestParams extends ParamEntity {
        String id; // 用户id
    }

    /**
     * 免打扰 "notify/block", 设置与指定用户的免打扰模式
     *
     * @param id 用户id
     */
    public static Observable<HttpResponse<BaseModel>> notifyBlock(String id) {
        NotifyRequestParams args = new NotifyRequestParams();
        args.id = id;
        HttpResponse<BaseModel> resultModelHttpResponse = new HttpResponse(BaseModel.class);
        // Uses post because it changes the do-not-disturb setting for the user given by id; the
        // reply type is the plain BaseModel.
        return HttpWorkerWrapper.post(args, resultModelHttpResponse, null, (byte) 0);
    }

    // "notify/switch", 设置接受推送消息的开关

    @BuilderAnnotations.ApiRequest(url = "App_HOST/notify/switch", builder = InkeDefaultURLBuilder.class)
    private static class NotifySwitchRequest extends ParamEntity {
        String action;
    }

    /**
     * "notify/switch", 设置接受推送消息的开关
     *
     * @param action 开关设置
     */
    public static Observable<HttpResponse<BaseModel>> notifySwitch(String action) {
        NotifySwitchRequest requestParams = new NotifySwitchRequest();
        requestParams.action = action;

        HttpResponse<BaseModel> baseModelHttpResponse = new HttpResponse(BaseModel.class);
        // The action string is sent exactly as the caller passed it, and this method checks
        // nothing about it.
        return HttpWorkerWrapper.post(requestParams, baseModelHttpResponse, null, (byte) 0);
    }

    // "notify/stat", 获取接受推送消息的开关设置

    @BuilderAnnotations.ApiRequest(url = "App_HOST/notify/stat", builder = InkeDefaultURLBuilder.class)
    private static class NotifyStateRequest extends ParamEntity {

    }

    /**
     * "notify/stat", 获取接受推送消息的开关设置
     */
    public static Observable<HttpResponse<NotifyStatModel>> notifyStat() {
        // NotifyStateRequest declares no fields, so only its annotated endpoint sets this request
        // apart from the others.
        NotifyStateRequest requestParams = new NotifyStateRequest();
        HttpResponse<NotifyStatModel> notifyStatModelHttpResponse = new HttpResponse<NotifyStatModel>(NotifyStatModel.class);

        return HttpWorkerWrapper.get(requestParams, notifyStatModelHttpResponse, null, (byte) 0);
    }

    /**
     * 获取直播列表
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/followings", builder = InkeDefaultURLBuilder.class)
    private static class ReqUserLiveFollowParam extends ParamEntity {
        public int id;
        public int start;     // 游标
        public int count;       // 拉取条数
        /**
         * The fixed scene value is the only difference from ReqUserRelationFollowParam, which
         * targets the same followings path.
         */
        public String scene = "messageList";
    }

    /**
     * Fetches the followings of user id through the scene-tagged request; the follow_type branch
     * of getRelationshipList reaches the same path without scene.
     */
    public static Observable<HttpResponse<UserRelationshipEntity>> getLiveFollowList(int start, int count, int id) {
        ReqUserLiveFollowParam param = new ReqUserLiveFollowParam();
        param.count = count;
        param.start = start;
        param.id = id;
        HttpResponse<UserRelationshipEntity> baseModelHttpResponse = new HttpResponse(UserRelationshipEntity.class);
        return HttpWorkerWrapper.get(param, baseModelHttpResponse, null, (byte) 0);
    }

    /**
     * 获取粉丝列表
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/fans", builder = InkeDefaultURLBuilder.class)
    private static class ReqUserRelationFansParam extends ParamEntity {
        public int id;
        public int start;
        public int count;
    }

    /**
     * Same followings path as ReqUserLiveFollowParam, but it sends no scene field.
     */
    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/followings", builder = InkeDefaultURLBuilder.class)
    private static class ReqUserRelationFollowParam extends ParamEntity {
        public int id;
        public int start;
        public int count;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/user/relation/mutual", builder = InkeDefaultURLBuilder.class)
    private static class ReqUserRelationFriendParam extends ParamEntity {
        public int id;
        public int start;
        public int count;
    }


    /**
     * Chooses the endpoint from friendType and fills the same id, start and count fields in each
     * case. For example, "fans_type" goes to fans and "follow_type" goes to followings.
     * "friend_type" and every other value, including null or an empty string, go to mutual.
     */
    public static Observable<HttpResponse<UserRelationshipEntity>> getRelationshipList(int page, String friendType, int start, int count, int id) {
        HttpResponse<UserRelationshipEntity> baseModelHttpResponse = new HttpResponse(UserRelationshipEntity.class);
        // Calling equals on the literal means a null friendType does not throw; it falls through
        // to the default branch.
        if ("friend_type".equals(friendType)) {
            ReqUserRelationFriendParam param = new ReqUserRelationFriendParam();
            param.count = count;
            param.start = start;
            param.id = id;
            return HttpWorkerWrapper.get(param, baseModelHttpResponse, null, (byte) 0);
        } else if ("follow_type".equals(friendType)) {
            ReqUserRelationFollowParam param = new ReqUserRelationFollowParam();
            param.count = count;
            param.start = start;
            param.id = id;
            return HttpWorkerWrapper.get(param, baseModelHttpResponse, null, (byte) 0);
        } else if ("fans_type".equals(friendType)) {
            ReqUserRelationFansParam param = new ReqUserRelationFansParam();
            param.count = count;
            param.start = start;
            param.id = id;
            return HttpWorkerWrapper.get(param, baseModelHttpResponse, null, (byte) 0);
        } else {
            // The fallback for unrecognised types repeats the friend_type branch, so callers never
            // get an error for an unknown friendType.
            ReqUserRelationFriendParam param = new ReqUserRelationFriendParam();
            param.count = count;
            param.start = start;
            param.id = id;
            return HttpWorkerWrapper.get(param, baseModelHttpResponse, null, (byte) 0);
        }

    }


}
