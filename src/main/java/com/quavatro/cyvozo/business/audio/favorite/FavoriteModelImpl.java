package com.quavatro.cyvozo.business.audio.favorite;

import com.quavatro.cyvozo.business.audio.favorite.pojo.FavoriteGetState;
import com.quavatro.cyvozo.business.audio.favorite.pojo.FavoriteMyList;
import com.quavatro.cyvozo.business.audio.favorite.pojo.FavoriteSetState;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

/**
 * The user's favorite (collected) rooms on the server: a room's state, changing it, and the list
 * page by page (20 a page). Results go to the callback (when given) and to the returned Observable.
 */
public class FavoriteModelImpl {

    static final int PAGE_SIZE = 20;

    public static Observable<HttpResponse<FavoriteGetState>> getFavoriteState(int uid, String liveId, HttpCallback callback) {
        GetStateParam param = new GetStateParam();
        param.uid = uid;
        param.liveid = liveId;
        return HttpWorkerWrapper.sendRequest(param, new HttpResponse<>(FavoriteGetState.class), callback, (byte) 0);
    }

    /** state 1 favorites the room, 0 takes it off the list. */
    public static Observable<HttpResponse<FavoriteSetState>> setFavoriteState(int uid, String liveId, int state, HttpCallback callback) {
        SetStateParam param = new SetStateParam();
        param.uid = uid;
        param.liveid = liveId;
        param.state = state;
        return HttpWorkerWrapper.sendRequest(param, new HttpResponse<>(FavoriteSetState.class), callback, (byte) 0);
    }

    /** refresh 1 asks for the list anew (the first page); page counts from 1. */
    public static Observable<HttpResponse<FavoriteMyList>> requestFavorites(int uid, int refresh, int page, HttpCallback callback) {
        ListParam param = new ListParam();
        param.uid = uid;
        param.page = refresh == 1 ? 1 : page;
        param.pagesize = PAGE_SIZE;
        return HttpWorkerWrapper.sendRequest(param, new HttpResponse<>(FavoriteMyList.class), callback, (byte) 0);
    }

    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/room/collect/get_collect_state")
    static final class GetStateParam extends ParamEntity {
        int uid;
        String liveid;
    }

    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/room/collect/update_collect_state")
    static final class SetStateParam extends ParamEntity {
        int uid;
        String liveid;
        int state;
    }

    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/room/collect/get_my_collects")
    static final class ListParam extends ParamEntity {
        int uid;
        int page;
        int pagesize;
    }
}
