/*
 * Wraps four server requests behind the view contract. The two info requests share InfoCallback
 * and report through onNoticeCountUpdated. The two send requests report through onInviteResult or
 * onInviteRoomResult. attachView must come first: every callback checks for a view and drops the
 * answer when none is attached. Each request's observable is subscribed with handlers that do
 * nothing, so results arrive only through the HttpCallback. Each nested param class names its
 * endpoint through its ApiRequest annotation, and three of them carry the room as live_id.
 */
package com.quavatro.cyvozo.business.audio.share.presenter;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

/**
 * Loads the reach and allowance of the two room notices and sends them, reporting each answer to
 * the attached view.
 */
public class AudioRoomNoticePresenter {

    /**
     * A view stays attached until attachView is called again, with another view or with null.
     */
    private AudioRoomNoticeContract.NoticeView view;

    public void attachView(AudioRoomNoticeContract.NoticeView view) {
        this.view = view;
    }

    /** Reach and allowance of the notice to the current user's fans. */
    public void loadFansNoticeInfo() {
        // This param has no fields of its own. The answer is handled by InfoCallback like the
        // favourites query.
        request(new FansNoticeInfoParam(), new InfoCallback());
    }

    /** Reach and allowance of the push to the room's favourites. */
    public void loadFavoriteNoticeInfo(String liveId) {
        FavoriteNoticeInfoParam param = new FavoriteNoticeInfoParam();
        param.live_id = liveId;
        request(param, new InfoCallback());
    }

    /** Tells the current user's fans that he is in room liveId. */
    public void notifyFans(String liveId) {
        NotifyFansParam param = new NotifyFansParam();
        param.live_id = liveId;
        // On success the view gets the reply's error_msg as the tip, or an empty string when there
        // is no body. On failure it gets the message passed to onFail.
        HttpWorkerWrapper.sendRequest(param, new HttpResponse<>(BaseModel.class), new HttpCallback<HttpResponse<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse<BaseModel> response) {
                if (view != null) {
                    view.onInviteResult(true, tipOf(response.getData()));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.onInviteResult(false, msg);
                }
            }
        }, (byte) 0).subscribe(r -> { }, e -> { });
    }

    /** Pushes room liveId to the users who keep it as a favourite. */
    public void pushToFavorites(String liveId) {
        PushFavoritesParam param = new PushFavoritesParam();
        param.live_id = liveId;
        // Same shape as notifyFans, but the answer goes to onInviteRoomResult.
        HttpWorkerWrapper.sendRequest(param, new HttpResponse<>(BaseModel.class), new HttpCallback<HttpResponse<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse<BaseModel> response) {
                if (view != null) {
                    view.onInviteRoomResult(true, tipOf(response.getData()));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (view != null) {
                    view.onInviteRoomResult(false, msg);
                }
            }
        }, (byte) 0).subscribe(r -> { }, e -> { });
    }

    private void request(ParamEntity param, InfoCallback callback) {
        // The subscription's handlers do nothing, so the callback is the only place a result or
        // failure is reported.
        HttpWorkerWrapper.sendRequest(param, new HttpResponse<>(NoticeInfo.class), callback, (byte) 0)
                .subscribe(r -> { }, e -> { });
    }

    /**
     * Used by both send requests. A null body gives an empty tip rather than null.
     */
    private static String tipOf(BaseModel model) {
        return model == null ? "" : model.error_msg;
    }

    private class InfoCallback implements HttpCallback<HttpResponse<NoticeInfo>> {
        @Override
        public void onSuccess(HttpResponse<NoticeInfo> response) {
            NoticeInfo info = response.getData();
            // The view is checked after the data is read. With no view attached, the answer is
            // dropped.
            if (view == null) {
                return;
            }
            // A reply without a data object counts as a failure with zeros, the same as onFail, so
            // the view handles both cases in one branch.
            if (info == null || info.data == null) {
                view.onNoticeCountUpdated(false, 0, 0, 0);
                return;
            }
            // For the sample reply below, the view receives true, 120, 35, 3, where status is the
            // number of notices left.
            view.onNoticeCountUpdated(true, info.data.allFans, info.data.activityFans, info.data.left);
        }

        @Override
        public void onFail(int code, String msg) {
            if (view != null) {
                view.onNoticeCountUpdated(false, 0, 0, 0);
            }
        }
    }

    /** {"dm_error":0,"data":{"all_fans":120,"activity_fans":35,"left":3}} */
    public static class NoticeInfo extends BaseModel {
        /**
         * Null when the reply has no data object, which InfoCallback checks.
         */
        public Data data;

        public static class Data {
            /**
             * SerializedName maps the snake_case JSON keys to these fields. left needs no mapping
             * because its field name matches its key.
             */
            @SerializedName("all_fans")
            public int allFans;
            @SerializedName("activity_fans")
            public int activityFans;
            public int left;
        }
    }

    /**
     * The fans query sends no fields. The favourites query and both send requests pass the room as
     * live_id.
     */
    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/live/notice/fans_info")
    public static final class FansNoticeInfoParam extends ParamEntity {
    }

    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/live/notice/favorite_info")
    public static final class FavoriteNoticeInfoParam extends ParamEntity {
        public String live_id;
    }

    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/live/notice/notify_fans")
    public static final class NotifyFansParam extends ParamEntity {
        public String live_id;
    }

    @BuilderAnnotations.ApiRequest(builder = InkeDefaultURLBuilder.class, url = "App_HOST/api/live/notice/push_favorites")
    public static final class PushFavoritesParam extends ParamEntity {
        public String live_id;
    }
}
