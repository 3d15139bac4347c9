/*
 * Builds request parameter objects for live-room endpoints and hands each one, with an
 * HttpResponse or ApiResponse typed to the expected result model, to HttpWorkerWrapper or
 * HttpClient. Each nested ParamEntity subclass carries a BuilderAnnotations.ApiRequest annotation
 * naming its path and URL builder, and a public static method fills one instance per call. Most
 * methods return the raw Observable and may also take an HttpCallback. getLiveInfo and
 * getGoodLiveStatus instead map the response, to a LiveResultModel or to a Boolean.
 */
package com.quavatro.cyvozo.business.room.model.live.manager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.audience.ui.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendRankListModel;
import com.quavatro.cyvozo.business.room.entity.ForbidListEntity;
import com.quavatro.cyvozo.business.room.entity.GoodLiveEntity;
import com.quavatro.cyvozo.business.room.entity.ReportReasonModel;
import com.quavatro.cyvozo.business.room.entity.live.ChannelPlayModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.req.ReqLiveAnnouncementParam;
import com.quavatro.cyvozo.business.room.model.live.req.ReqReportReasonParam;
import com.quavatro.cyvozo.business.room.model.live.req.ReqUpdateLiveInfoParam;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.http.ApiResponse;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;
import rx.functions.Func1;

public class LiveNetManager {

	// 获取直播间信息
	public static Observable<HttpResponse<LiveResultModel>> getLiveInfoAsync(HttpCallback<HttpResponse<LiveResultModel>> callback, String id) {

		// Sends the same request as getLiveInfo, but returns the raw response and passes the
		// callback through, so a failed result is left for the caller to check.
		GetLiveInfoReq req = new GetLiveInfoReq();
		req.id = id;
		HttpResponse<LiveResultModel> rp = new HttpResponse<>(LiveResultModel.class);
        return  HttpWorkerWrapper.get(req, rp, callback, (byte)0);
	}

	// 获取当前直播，提供直播间信息
	public static Observable<LiveResultModel> getLiveInfo(String id) {
		GetLiveInfoReq req = new GetLiveInfoReq();
		req.id = id;
		HttpResponse<LiveResultModel> rp = new HttpResponse<>(LiveResultModel.class);
		// The map turns an unsuccessful response, a null result or a result without live into a
		// RuntimeException, so subscribers get onError instead of a partial model.
		return  HttpWorkerWrapper.get(req, rp, null, (byte)0)
				.map(new Func1() {
					@Override
					public Object call(Object obj) {
                        // Because Func1 is used raw, the argument arrives as Object and is cast to
                        // the HttpResponse<LiveResultModel> type that the request was built with.
                        return	extractLiveResult((HttpResponse<LiveResultModel>) obj);
					}

					public LiveResultModel extractLiveResult(HttpResponse<LiveResultModel> response) {
						if (!response.isSuccess() || response.getResult() == null || response.getResult().live == null) {
							throw new RuntimeException("获取房间信息失败");
						}
						return response.getResult();
					}
			});
	}

	//获取直播间用户列表
	public static Observable<HttpResponse<LiveUsersResultModel>> getLiveUsers(String id, int start, int count) {
		// start and count are passed through unchanged, so the caller drives paging. Unlike
		// getLiveUsersAsync, nocache stays at its default of 0 and no callback is given.
		GetLiveUsersReq req = new GetLiveUsersReq();
		req.id = id;
		req.start = start;
		req.count = count;
		HttpResponse<LiveUsersResultModel> rp = new HttpResponse<>(LiveUsersResultModel.class);
		return HttpWorkerWrapper.get(req, rp, null, (byte)0);
	}

	public static Observable<HttpResponse<LiveUsersResultModel>> getLiveUsersAsync(HttpCallback<HttpResponse<LiveUsersResultModel>> callback, String id, int start, int count, boolean isRefresh) {
		GetLiveUsersReq req = new GetLiveUsersReq();
		req.id = id;
		req.start = start;
		req.count = count;
		// Only a refresh changes nocache. For example, a pull-to-refresh call with start 0 and
		// count 20 sends nocache=1, while a later page with isRefresh false keeps nocache=0.
		if (isRefresh) {
			req.nocache = 1;
		}
		HttpResponse<LiveUsersResultModel> rp = new HttpResponse<>(LiveUsersResultModel.class);
		return HttpWorkerWrapper.get(req, rp, callback, (byte)0);
	}

	/**
	 * Request for one room's info by id; multiaddr starts at 1 and no method here changes it.
	 */
	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/info", builder = InkeDefaultURLBuilder.class)
	private static class GetLiveInfoReq extends ParamEntity {
		String id;
		int multiaddr = 1; //是否需要多地址
	}

	/**
	 * Same fields and defaults as GetLiveInfoReq, but aimed at the live/infos path.
	 */
	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/infos", builder = InkeDefaultURLBuilder.class)
	private static class LiveInfosRequestParam extends ParamEntity {
		String id;
		int multiaddr = 1;//是否需要多地址
	}

	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/users", builder = InkeDefaultURLBuilder.class)
	private static class GetLiveUsersReq extends ParamEntity {

		String id;
		int start;
		int count;
		int nocache = 0; //是否需要取缓存，1表示不取缓存
	}

	/**
	 * Unlike the other room requests, id here is an int, and source and apiv start as "client" and
	 * 1.0.
	 */
	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/user_publish", builder = InkeDefaultURLBuilder.class)
	private static class GetLiveNowPublishReq extends ParamEntity {

		int id;
		int multiaddr = 1; // 是否需要多地址
		String source = "client";
		float apiv = 1.0f;
	}

	public static Observable<HttpResponse<ChannelPlayModel>> getChannelPlay(HttpCallback callback, int channel_id) {
		RequestChannelPlayParam param = new RequestChannelPlayParam();
		param.channel_id = channel_id;
		// uid is read from UserManager at call time rather than taken as an argument, and
		// query_from is always "profile".
		param.uid = UserManager.getInstance().getUid();
		param.query_from = "profile";
		HttpResponse<ChannelPlayModel> response = new HttpResponse<>(ChannelPlayModel.class);
		return HttpWorkerWrapper.get(param, response, callback, (byte)0);
	}

	/**
	 * This is the only request in this class marked cacheable = true.
	 */
	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/public_live/live_list", builder = InkeDefaultURLBuilder.class, cacheable = true)
	private static class RequestChannelPlayParam extends ParamEntity {
		public int channel_id;
		public String query_from;
		public int uid;
	}

	public static Observable<HttpResponse<MakeFriendRankListModel>> getMakeFriendRankList(HttpCallback<HttpResponse<MakeFriendRankListModel>> callback,
																						   String liveid, int liver_uid, int uid, int start, int count, String type) {
		// Every argument is copied as given; type is a free string, and RANK_TYPE_LOVE is the one
		// named value for it.
		AudioRankListRequestParam requestParam = new AudioRankListRequestParam();
		requestParam.liveid = liveid;
		requestParam.liver_uid = liver_uid;
		requestParam.uid = uid;
		requestParam.start = start;
		requestParam.count = count;
		requestParam.type = type;
        return HttpWorkerWrapper.get(requestParam, new HttpResponse<MakeFriendRankListModel>(MakeFriendRankListModel.class), callback, (byte)0);
	}

	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/room/rank_list", builder = InkeDefaultURLBuilder.class)
	public static class AudioRankListRequestParam extends ParamEntity{
		String liveid;
		int liver_uid;
		int uid;
		int start;
		int count;
		String type;

		public static final String RANK_TYPE_LOVE = "love";
	}

	public static Observable<HttpResponse<MakeFriendAudiosScoreEvent>> getMakeFriendAudiosScore(HttpCallback<HttpResponse<MakeFriendAudiosScoreEvent>> callback,
																								 String liveid, int uid){
		// Only the room id and uid are sent; the typed response is created inline instead of in a
		// local variable.
		AudioScoreListRequestParam requestParam = new AudioScoreListRequestParam();
		requestParam.liveid = liveid;
		requestParam.uid = uid;
        return HttpWorkerWrapper.get(requestParam, new HttpResponse<MakeFriendAudiosScoreEvent>(MakeFriendAudiosScoreEvent.class), callback, (byte)0);
	}

	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/room/score_list", builder = InkeDefaultURLBuilder.class)
	private static class AudioScoreListRequestParam extends ParamEntity{
		String liveid;
		int uid;
	}

	public static Observable<HttpResponse<LiveModel>> createLive(final HttpCallback<HttpResponse<LiveModel>> cb) {
		// No fields are set. The empty LiveCreateRequestParam only supplies the create path and
		// its URL builder.
		LiveCreateRequestParam param = new LiveCreateRequestParam();
		HttpResponse<LiveModel> rp = new HttpResponse<>(LiveModel.class);
		return HttpWorkerWrapper.get(param, rp, cb, (byte)0);
	}

	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/create", builder = InkeDefaultURLBuilder.class)
	private static class LiveCreateRequestParam extends ParamEntity {

	}

	public static Observable<HttpResponse<BaseModel>> shareToHall(String liveid, String share_desc,
																	 int label_id, String label_name, final HttpCallback<HttpResponse<BaseModel>> cb) {
		ShareToHallRequestParam param = new ShareToHallRequestParam();
		param.liveid = liveid;
		param.share_desc = share_desc;
		param.label_id = label_id;
		param.label_name = label_name;
		HttpResponse<BaseModel> response = new HttpResponse<>(BaseModel.class);
		// POSTs through HttpClient directly, with the application context taken from
		// ResourceUtils, instead of going through HttpWorkerWrapper.
		return HttpClient.getInstance(ResourceUtils.getContext().getApplicationContext()).post(param, response, cb, (byte)0);
	}

	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/link/share_v2", builder = InkeDefaultURLBuilder.class)
	private static class ShareToHallRequestParam extends ParamEntity {
		public String liveid; //直播ID
		public String share_desc; //语音说明
		public int label_id;//语音标签ID
		public String label_name;//语音标签名称
	}
	
	public static Observable<HttpResponse<ForbidListEntity>> getForbidList(String id, final HttpCallback<HttpResponse<ForbidListEntity>> cb) {
		ForbidListRequestParam param = new ForbidListRequestParam();
		param.id = id;
		HttpResponse<ForbidListEntity> response = new HttpResponse<>(ForbidListEntity.class);
		// Like shareToHall, this uses HttpClient directly, but sends a GET.
		return HttpClient.getInstance(ResourceUtils.getContext().getApplicationContext()).get(param, response, cb, (byte)0);
	}
	
	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/resident/forbid/list", builder = InkeDefaultURLBuilder.class)
	private static class ForbidListRequestParam extends ParamEntity {
		public String id;
	}

	/**
	 * 获取举报标签
	 */
	public static Observable<HttpResponse<ReportReasonModel>> getReportReasons(String bizparam) {
		// bizparam is sent as the type field. No callback is passed, so the reasons arrive only
		// through the returned Observable.
		ReqReportReasonParam param = new ReqReportReasonParam();
		param.type = bizparam;
		HttpResponse<ReportReasonModel> response = new HttpResponse<>(ReportReasonModel.class);
		return HttpWorkerWrapper.get(param, response, null, (byte)0);
	}

	/**
	 * 修改直播间信息
	 */
	public static Observable<HttpResponse<BaseModel>> updateLiveInfo(String id, int info_type, String live_type, String name, String announcement, String sub_live_type, int bg_id) {
		// Every argument is copied into the param as given, including nulls. The request is sent
		// by POST with no callback, and LiveNetFacade.updateLiveInfo forwards its arguments here
		// in the same order.
		ReqUpdateLiveInfoParam param = new ReqUpdateLiveInfoParam();
		param.id = id;
		param.info_type = info_type;
		param.name = name;
		param.live_type = live_type;
		param.announcement = announcement;
		param.sub_live_type = sub_live_type;
		param.bg_id = bg_id;
		HttpResponse<BaseModel> response = new HttpResponse<>(BaseModel.class);
		return HttpWorkerWrapper.post(param, response, null, (byte)0);
	}

	/**
	 * 获取公告
	 */
	public static Observable<HttpResponse<LiveAnnouncementModel>> getLiveAnnouncement(String id, String live_type,String sub_live_type,int creator_uid){
		// Sent by GET with no callback; LiveNetFacade.getLiveAnnouncement forwards to this method.
		ReqLiveAnnouncementParam param = new ReqLiveAnnouncementParam();
		param.live_type = live_type;
		param.sub_live_type = sub_live_type;
		param.creator_uid = creator_uid;
		param.id = id;
		HttpResponse<LiveAnnouncementModel> response = new HttpResponse<>(LiveAnnouncementModel.class);
		return HttpWorkerWrapper.get(param, response, null, (byte)0);
	}

	public static Observable<HttpResponse<BaseModel>> reportLive(final HttpCallback<HttpResponse<BaseModel>> cb, String id, String uid, String res, int type, String source) {

		// The res argument fills the reason field, and uid is a String here, while most other
		// requests use an int. The report is sent by POST.
		ReportReq req = new ReportReq();
		req.id = id;
		req.uid = uid;
		req.reason = res;
		req.type = type;
		req.source = source;
		HttpResponse<BaseModel> rp = new HttpResponse<BaseModel>(BaseModel.class);
        return HttpWorkerWrapper.post(req, rp, cb, (byte)0);
	}

	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/report", builder = InkeDefaultURLBuilder.class)
	private static class ReportReq extends ParamEntity {
		String id; // liveid

		String uid; // 用户uid

		String reason; // 用户举报理由

		int type; // 类型
        String source;	//来源
	}

	public static Observable<HttpResponse<BaseModel>> keepLink(final HttpCallback<HttpResponse<BaseModel>> cb, String liveid, int slot) {

		// The liveid argument is sent as id together with the slot number, by POST with the
		// caller's callback.
		KeepLinkReq req = new KeepLinkReq();
		req.id = liveid;
		req.slot = slot;
		HttpResponse<BaseModel> rp = new HttpResponse<>(BaseModel.class);
        return HttpWorkerWrapper.post(req, rp, cb, (byte)0);
	}

	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/link_keep", builder = InkeDefaultURLBuilder.class)
	private static class KeepLinkReq extends ParamEntity {

		String id; // liveid

		int slot;
	}

	public static Observable<Boolean> getGoodLiveStatus() {
	    // Uses ApiResponse rather than HttpResponse, and isGoodLive reduces each response to a
	    // Boolean, so a response with no data yields false instead of an error.
	    return HttpWorkerWrapper.get(new GoodLiveReq(), new ApiResponse(GoodLiveEntity.class), null, (byte)0)
                        .map(response -> isGoodLive(response));
	}

	private static Boolean isGoodLive(ApiResponse response) {
		// Returns false when the response, its result or its data is missing. Otherwise returns
		// true when either the gold or the good flag is set, and false only when both are false.
		if (response == null || response.getResult() == null || ((GoodLiveEntity) response.getResult()).data == null) {
			return false;
		}
		return ((GoodLiveEntity) response.getResult()).data.is_gold_live || ((GoodLiveEntity) response.getResult()).data.is_good_live;
	}

	/**
	 * The only request in this class built with InkeURLBuilder instead of InkeDefaultURLBuilder;
	 * it sends no fields of its own.
	 */
	@BuilderAnnotations.ApiRequest(path = "App_HOST/api/guild/live_rate/is_good_live", builder = InkeURLBuilder.class)
	private static class GoodLiveReq extends ParamEntity {
	}

}
