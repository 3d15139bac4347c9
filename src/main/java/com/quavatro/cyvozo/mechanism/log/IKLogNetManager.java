/*
 * Sends the keepalive request that ReqLogNetWorkParam describes; its annotation supplies the API
 * path and the URL builder class. Before sending, the request is stamped with the current live id
 * taken from ClubManager.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.ResponseParser;

import rx.Observable;

public class IKLogNetManager {

    public static Observable<HttpResponse<String>> requestLogNetwork(ReqLogNetWorkParam request, HttpCallback<HttpResponse<String>> callback) {
        // A null request is replaced by an empty one, so only the live id is filled in that case.
        if (request == null) {
            request = new ReqLogNetWorkParam();
        }
        // Always overwrites any liveid the caller set, so this field cannot be supplied from
        // outside.
        request.liveid = ClubManager.getInstance().getLiveId();

        // The response body is parsed as a plain String, and the callback and the returned
        // Observable both see the HttpResponse<String>.
        return HttpWorkerWrapper.request(request, new ResponseParser(String.class), callback, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/daily/keepalive", urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqLogNetWorkParam extends ParamEntity {

        /**
         * Package-private fields, filled by callers in this package such as
         * LogHeartbeat.clearLocation, which blanks both coordinates.
         */
        String l_lati;

        String l_long;

        String liveid;
    }
}
