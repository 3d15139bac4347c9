/*
 * Links AlbumContract.PresenterView to AlbumModelImpl. Each public method starts a request and
 * subscribes with an Action1. On success it pushes the result into the view through setItems,
 * onPhotoDeleted, onPhotoAdded or onPhotoReplaced; on failure it shows a toast. Adding and
 * replacing take two steps: the local file first goes up through HttpClient.upload, and only the
 * URL from that upload's JSON reply is passed to the model. Besides the view and the model, the
 * only state is the loaded flag, set once an album fetch returns data. The view given to the
 * constructor is used on every success path without a null check, so it must be non-null.
 */
package com.quavatro.cyvozo.business.user.album.presenter;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.album.AlbumContract;
import com.quavatro.cyvozo.business.user.album.model.AlbumItem;
import com.quavatro.cyvozo.business.user.album.model.AlbumModelImpl;
import com.quavatro.cyvozo.business.user.album.model.result.AddPhotoResult;
import com.quavatro.cyvozo.business.user.album.model.result.DeletePhotoResult;
import com.quavatro.cyvozo.business.user.album.model.result.GetAlbumResult;
import com.quavatro.cyvozo.business.user.album.model.result.ReplacePhotoResult;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.http.HttpCallbacks;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 *
 * MVP中的Presenter，作为Model与View连接的桥梁
 */
public class AlbumPresenter {

    private AlbumContract.PresenterView view;
    private AlbumModelImpl model = new AlbumModelImpl();

    /**
     * Becomes true after a successful fetch that carries data. Nothing in this class sets it back
     * to false.
     */
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public AlbumPresenter(AlbumContract.PresenterView view) {
        this.view = view;
    }

    /**
     * isMy only changes which photo states survive the filter in handleSuccess; userid decides
     * whose album is fetched.
     */
    public void loadAlbum(int userid, final boolean isMy) {
        model.getAlbum(userid).subscribe(new Action1<HttpResponse<GetAlbumResult>>() {
            @Override
            public void call(HttpResponse<GetAlbumResult> response) {
                handleResponse(response);
            }

            public void handleResponse(HttpResponse<GetAlbumResult> response) {
                // response.success chooses between the data path and the network-error toast. A
                // failed fetch leaves loaded and the view unchanged.
                if (response.success) {
                    handleSuccess(response);
                } else {
                    showNetworkError();
                }
            }

            private void showNetworkError() {
                com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show("网络不稳定，请重试");
            }

            private void handleSuccess(HttpResponse<GetAlbumResult> response) {
                // A success reply without data is dropped silently: there is no toast, no view
                // update, and loaded stays as it was.
                if (response == null || response.getData() == null) {
                    return;
                }

                loaded = true;

                GetAlbumResult data = response.getData();
                // Example: pics with states [1, 0, 2] keep only the state-1 item when isMy is
                // false, and the state-1 and state-0 items when isMy is true. Any other state is
                // always dropped.
                ArrayList<AlbumItem> pastItems = new ArrayList<>();
                ArrayList<String> pics = new ArrayList<>();
                if (data.pics != null) {
                    for (final AlbumItem item : data.pics) {
                        // 保留state为1的照片，自己的相册还保留state为0的照片
                        if (item.state == 1 || (isMy && item.state == 0)) {
                            pastItems.add(item);
                            pics.add(item.pic);
                        }
                    }
                }
                // The view gets a list even when data.pics is null, so an album with no pics gives
                // the view an empty list.
                view.setItems(pastItems);
            }
        });
    }

    /**
     * pos is forwarded as given. The view later learns only that a delete succeeded, not which
     * position was removed, so it must track that itself.
     */
    public void deletePhoto(int uid, int pos) {
        model.deletePhoto(uid, pos).subscribe(new Action1<HttpResponse<DeletePhotoResult>>() {
            @Override
            public void call(HttpResponse<DeletePhotoResult> response) {
                handleResponse(response);
            }

            public void handleResponse(HttpResponse<DeletePhotoResult> response) {
                if (response.success) {
                    handleSuccess(response);
                } else {
                    showNetworkError();
                }
            }

            private void showNetworkError() {
                com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show("网络不稳定，请重试");
            }

            private void handleSuccess(HttpResponse<DeletePhotoResult> response) {
                // Without data, onPhotoDeleted is not called, so the view is never told about a
                // delete that returned an empty body.
                if (response == null || response.getData() == null) {
                    return;
                }

                DeletePhotoResult data = response.getData();
                view.onPhotoDeleted();
            }
        });
    }

    /**
     * filePath is a local file that is uploaded before any album request. uid and pos are final so
     * the nested callbacks can still use them once the upload finishes.
     */
    public void addPhoto(final int uid, String filePath, final int pos) {
        // The progress listener ignores every update, so upload progress is not shown anywhere.
        HttpCallbacks.ProgressListener listener = new HttpCallbacks.ProgressListener() {
            @Override
            public void publishProgress(int paramInt) {
            }
        };
        HttpClient.upload(filePath, new HttpCallbacks.HttpCallback() {
            @Override
            public void onResponse(int code, String paramString) {
                // result stays null when the reply body is not valid JSON. The check below turns
                // that into the upload-failed toast.
                JSONObject result = null;

                try {
                    result = new JSONObject(paramString);
                }
                catch (JSONException localJSONException1) {
                    localJSONException1.printStackTrace();
                }
                // The upload counts as failed when the body is not JSON or its dm_error is
                // nonzero. optInt returns 0 for a missing key, so a reply without dm_error passes
                // this check.
                if ((result == null) || (result.optInt("dm_error") != 0)) {
                    com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail));
                    return;
                }
                try {
                    final String url = result.optString("url");
                    // A missing or empty url ends the flow with no toast and no album request;
                    // optString returns an empty string when the key is absent.
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }

                    // url is final so the inner subscriber can hand the same URL to the view once
                    // add_pic succeeds.
                    model.addPhoto(uid, url, pos).subscribe(new Action1<HttpResponse<AddPhotoResult>>() {
                        @Override
                        public void call(HttpResponse<AddPhotoResult> response) {
                            handleResponse(response);
                        }

                        public void handleResponse(HttpResponse<AddPhotoResult> response) {
                            if (response.success) {
                                handleSuccess(response);
                            } else {
                                showUploadError();
                            }
                        }

                        private void showUploadError() {
                            com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show("上传失败");
                        }

                        private void handleSuccess(HttpResponse<AddPhotoResult> response) {
                            if (response == null || response.getData() == null) {
                                return;
                            }

                            AddPhotoResult data = response.getData();
                            // The URL goes to the view together with the state the server
                            // returned. AlbumAdapter draws its covering layer on any state other
                            // than 1.
                            view.onPhotoAdded(url, data.state);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Upload failures reported here get the same toast as a reply with a nonzero dm_error.
            @Override
            public void onError(int paramInt, String paramString, Throwable paramThrowable) {
                com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail));
            }
        }, listener);
    }

    /**
     * Follows the same two-step flow as addPhoto. The second request is replacePhoto, and success
     * calls onPhotoReplaced; pos names the slot being overwritten.
     */
    public void replacePhoto(final int uid, String filePath, final int pos) {
        HttpCallbacks.ProgressListener listener = new HttpCallbacks.ProgressListener() {
            @Override
            public void publishProgress(int paramInt) {
            }
        };
        HttpClient.upload(filePath, new HttpCallbacks.HttpCallback() {
            @Override
            public void onResponse(int code, String paramString) {
                JSONObject result = null;

                try {
                    result = new JSONObject(paramString);
                }
                catch (JSONException localJSONException1) {
                    localJSONException1.printStackTrace();
                }
                if ((result == null) || (result.optInt("dm_error") != 0)) {
                    com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail));
                    return;
                }
                try {
                    final String url = result.optString("url");
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }

                    model.replacePhoto(uid, url, pos).subscribe(new Action1<HttpResponse<ReplacePhotoResult>>() {
                        @Override
                        public void call(HttpResponse<ReplacePhotoResult> response) {
                            handleResponse(response);
                        }

                        public void handleResponse(HttpResponse<ReplacePhotoResult> response) {
                            if (response.success) {
                                handleSuccess(response);
                            } else {
                                showUploadError();
                            }
                        }

                        private void showUploadError() {
                            com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show("上传失败");
                        }

                        private void handleSuccess(HttpResponse<ReplacePhotoResult> response) {
                            if (response == null || response.getData() == null) {
                                return;
                            }

                            ReplacePhotoResult data = response.getData();
                            // The index is not passed back to the view, so the view must remember
                            // which slot it asked to replace.
                            view.onPhotoReplaced(url, data.state);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(int paramInt, String paramString, Throwable paramThrowable) {
                com.quavatro.cyvozo.base.ui.toast.ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail));
            }
        }, listener);
    }

}
