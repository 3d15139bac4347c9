/*
 * Builds the parameter objects for keyword searches of users and rooms and hands them to
 * HttpWorkerWrapper, which returns an Observable of the typed HTTP response. Both methods copy
 * keyword, start offset and count into the request, sending the numbers as decimal strings: start
 * 20 and count 10 become "20" and "10".
 */
package com.quavatro.cyvozo.business.user.search.model.manager;

import com.quavatro.cyvozo.business.user.entity.SearchRoomResultModel;
import com.quavatro.cyvozo.business.user.entity.SearchUserResultModel;
import com.quavatro.cyvozo.business.user.search.model.req.ReqRoomSearchParam;
import com.quavatro.cyvozo.business.user.search.model.req.ReqUserSearchParam;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class SearchRequest {
    private final static String TAG = SearchRequest.class.getSimpleName();

    /**
     * 查询用户
     */
    static Observable<HttpResponse<SearchUserResultModel>> requestUserSearch(String keyword, int start, int count, HttpCallback<HttpResponse<SearchUserResultModel>> callback) {
        ReqUserSearchParam param = new ReqUserSearchParam();
        param.keyword = keyword;
        param.count = Integer.toString(count);
        param.start = Integer.toString(start);
        // The HttpResponse is built from the result class so the body can be parsed into
        // SearchUserResultModel. SearchHistoryManager always passes a null callback and consumes
        // only the returned Observable.
        return HttpWorkerWrapper.request(param, new HttpResponse(SearchUserResultModel.class), callback, (byte) 0);
    }

    /**
     * 查询房间
     */
    static Observable<HttpResponse<SearchRoomResultModel>> requestRoomSearch(final String keyword, int index, int count, HttpCallback<HttpResponse<SearchRoomResultModel>> callback) {
        ReqRoomSearchParam param = new ReqRoomSearchParam();
        param.keyword = keyword;
        param.count = Integer.toString(count);
        param.start = Integer.toString(index);
        return HttpWorkerWrapper.request(param, new HttpResponse(SearchRoomResultModel.class), callback, (byte) 0);
    }
}
