/*
 * Builds the requests for the four album calls (fetch, delete, replace, add) and passes each to
 * HttpWorkerWrapper.request, which returns an Observable of a typed HttpResponse. Each public
 * method fills one of the nested ParamEntity subclasses below. That class's ApiRequest annotation
 * pairs it with its endpoint path and with InkeDefaultURLBuilder. The class keeps no state between
 * calls, so the methods can be called in any order. Each HttpResponse is created with the result
 * class it is typed to.
 */
package com.quavatro.cyvozo.business.user.album.model;

import com.quavatro.cyvozo.business.user.album.model.result.AddPhotoResult;
import com.quavatro.cyvozo.business.user.album.model.result.DeletePhotoResult;
import com.quavatro.cyvozo.business.user.album.model.result.GetAlbumResult;
import com.quavatro.cyvozo.business.user.album.model.result.ReplacePhotoResult;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 *
 * Model层的实现类，在内部定义网络请求参数
 */
public class AlbumModelImpl {

    /**
     * Returns the Observable without subscribing to it. The caller sees the outcome only by
     * subscribing, as AlbumPresenter.loadAlbum does.
     */
    public Observable<HttpResponse<GetAlbumResult>> getAlbum(int userid) {
        GetAlbumParam param = new GetAlbumParam();
        param.userid = userid;

        return HttpWorkerWrapper.request(param, new HttpResponse<GetAlbumResult>(GetAlbumResult.class), null, (byte) 0);
    }

    /**
     * pos is passed through unchanged as the photo's slot. Nothing here checks it against the size
     * of the album.
     */
    public Observable<HttpResponse<DeletePhotoResult>> deletePhoto(int uid, int pos) {
        DeletePhotoParam param = new DeletePhotoParam();
        param.uid = uid;
        param.pos = pos;

        return HttpWorkerWrapper.request(param, new HttpResponse<DeletePhotoResult>(DeletePhotoResult.class), null, (byte) 0);
    }

    /**
     * pic is expected to be a URL from an earlier upload. AlbumPresenter calls this only after
     * HttpClient.upload has returned one.
     */
    public Observable<HttpResponse<ReplacePhotoResult>> replacePhoto(int uid, String pic, int pos) {
        ReplacePhotoParam param = new ReplacePhotoParam();
        param.uid = uid;
        param.pic = pic;
        param.pos = pos;

        return HttpWorkerWrapper.request(param, new HttpResponse<ReplacePhotoResult>(ReplacePhotoResult.class), null, (byte) 0);
    }

    /**
     * Takes the same fields as replacePhoto, but the request goes to the add_pic path instead of
     * update_pic.
     */
    public Observable<HttpResponse<AddPhotoResult>> addPhoto(int uid, String pic, int pos) {
        AddPhotoParam param = new AddPhotoParam();
        param.uid = uid;
        param.pic = pic;
        param.pos = pos;

        return HttpWorkerWrapper.request(param, new HttpResponse<AddPhotoResult>(AddPhotoResult.class), null, (byte) 0);
    }

    /**
     * GetAlbumParam is private while the other three parameter classes are public, although all
     * four are only built inside this class. Its field is named userid, whereas the others use
     * uid.
     */
    @BuilderAnnotations.ApiRequest(path = "App_HOST/api/user/profile/get_pics",
            builder = InkeDefaultURLBuilder.class)
    private static class GetAlbumParam extends ParamEntity {
        int userid;
    }
    @BuilderAnnotations.ApiRequest(path = "App_HOST/api/user/profile/del_pic",
            builder = InkeDefaultURLBuilder.class)
    public static final class DeletePhotoParam extends ParamEntity {
        int uid;
        int pos;
    }
    @BuilderAnnotations.ApiRequest(path = "App_HOST/api/user/profile/update_pic",
            builder = InkeDefaultURLBuilder.class)
    public static final class ReplacePhotoParam extends ParamEntity {
        int uid;
        String pic;
        int pos;
    }
    @BuilderAnnotations.ApiRequest(path = "App_HOST/api/user/profile/add_pic",
            builder = InkeDefaultURLBuilder.class)
    public static final class AddPhotoParam extends ParamEntity {
        int uid;
        String pic;
        int pos;
    }

}
