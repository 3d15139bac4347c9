/*
 * Builds and sends three contributor-ranking requests. Each one fills a private parameter object
 * and hands it to HttpWorkerWrapper, together with a response wrapper typed to the model class and
 * the caller's callback. HttpWorkerWrapper returns an rx Observable of that response. Each
 * parameter class carries an ApiRequest annotation that gives its endpoint key, a session flag and
 * InkeDefaultURLBuilder as the URL builder, so each method only sets fields. The list and
 * hide-contribution calls go through get, and the hide-all call goes through post.
 */
package com.quavatro.cyvozo.user.account.contribution.list;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class ContributeListCtrl {
    /**
     * Copies the paging values (start, count) and the identifiers into the parameter object as
     * given, with no checks, so nulls and zeros are passed on unchanged.
     */
    public static Observable<HttpResponse<GiftContributorListModel>> getContributionList(HttpCallback callback, String liveid, int liver_uid,int start,int count,int uid,String type) {
        ContributionParam param = new ContributionParam();
        param.liveid    = liveid;
        param.liver_uid = liver_uid;
        param.start     = start;
        param.count     = count;
        param.uid       = uid;
        param.type      = type;
        return HttpWorkerWrapper.get(param, new HttpResponse<>( GiftContributorListModel.class), callback,(byte) 0);
    }

    public static Observable<HttpResponse<HideContributionModel>> hideContribution(HttpCallback callback, String publisher, String status){
        HideMyContributionParam param=new HideMyContributionParam();
        param.publisher=publisher;
        param.status=status;
        return HttpWorkerWrapper.get(param, new HttpResponse<>( HideContributionModel.class), callback,(byte) 0);
    }

    public static Observable<HttpResponse<BaseModel>> hideAllRankList(HttpCallback callback, String action) {
        HostHideAllRankListParam param = new HostHideAllRankListParam();
        param.action = action;
        // The type is fixed to "all" here, so callers choose only the action.
        param.type = "all";
        return HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), callback, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/room/rank_list", withSession = true, builder = InkeDefaultURLBuilder.class)
    private static class ContributionParam extends ParamEntity{
        String liveid;
        String type;
        int uid;
        int liver_uid;
        int start;
        int count;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/statistic/hide", withSession = true, builder = InkeDefaultURLBuilder.class)
    private static class HideMyContributionParam extends ParamEntity{
        String publisher;
        String status;
    }

    @BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/bill_board/hide", withSession = true, builder = InkeDefaultURLBuilder.class)
    private static class HostHideAllRankListParam extends ParamEntity {

        String action;
        String type;
    }

}
