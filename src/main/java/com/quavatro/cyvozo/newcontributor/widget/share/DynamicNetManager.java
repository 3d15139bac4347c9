/*
 * Requests share data for a contributor list. fetchDynamicShare copies its arguments into a
 * ContributorShareParam and hands it to HttpWorkerWrapper, which returns an Observable of the
 * response parsed into DynamicShareEntity. The request path comes from the ApiRequest annotation
 * on the parameter class, and InkeURLBuilder builds the URL.
 */
package com.quavatro.cyvozo.newcontributor.widget.share;

import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.newcontributor.entity.DynamicShareEntity;

import rx.Observable;

public class DynamicNetManager {

    public static Observable<HttpResponse<DynamicShareEntity>> fetchDynamicShare(int type, String creator, String creatorName, String userName) {
        ContributorShareParam param = new ContributorShareParam();
        param.type = type;
        param.creator = creator;
        param.creator_name = creatorName;
        param.user_name = userName;
        return HttpWorkerWrapper.request(param, new HttpResponse<>(DynamicShareEntity.class), null, (byte) 0);
    }

    /**
     * Its public fields carry the four values that fetchDynamicShare sets for the request.
     */
    @BuilderAnnotations.ApiRequest(value = "App_HOST/api/live/share_addr", enabled = true, builder = InkeURLBuilder.class)
    private static class ContributorShareParam extends ParamEntity {
        public int type;
        public String creator; // 创建者id
        public String creator_name; // 创建者昵称
        public String user_name; // 用户昵称
    }

}
