/*
 * Receives an image upload's outcome through HttpUploader.UploadCallback and turns a success into
 * a portrait update request. On success it reads the JSON reply and moves the local image to the
 * cache path derived from the returned URL. It then calls UserInfoCtrl.updateUserPortrait in the
 * form chosen by updateType. With updateType 0 the server reply lands in uploadCallback, which
 * copies the image into the image directory, posts a PortraitUpdateEvent, stores the returned user
 * and dispatches event 50103. Failures show a toast, dismiss the loading dialog when showLoading
 * is set, and schedule retryRunnable. setImagePath must be called before a successful result
 * arrives, since the file steps build a File from imagePath.
 */
package com.quavatro.cyvozo.business.user.account.ui.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.entity.UserModifyResult;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.view.PortraitUpdateEvent;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.common.util.CachedFile;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.HttpUploader;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitUploader implements HttpUploader.UploadCallback {
    private boolean showLoading;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private Context context;
    private String imagePath;
    private String extraValue;
    /**
     * Picks the update call after a successful upload. 0, the default, uses uploadCallback; 1 and
     * 2 pass the URL in different argument positions with the context; any other value sends no
     * update.
     */
    private int updateType;
    private Runnable retryRunnable;
    private HttpCallback<HttpResponse<UserModifyResult>> uploadCallback;

    public PortraitUploader(Context context, boolean showLoading) {
        this.showLoading = true;
        // A Handler made with no Looper argument binds to the constructing thread's Looper, so the
        // constructor has to run on a thread that has one, such as the main thread.
        this.handler = new Handler();
        this.updateType = 0;
        // Reposts itself every second, at most three times
        this.retryRunnable = new Runnable() {
            // count belongs to the runnable and is never reset, so the three reposts are shared by
            // all failures. Runs with count 0, 1 and 2 repost; the run at count 3 only removes
            // pending callbacks.
            private int count = 0;

            @Override
            public void run() {
                if (this.count < 3) {
                    ++this.count;
                    PortraitUploader.this.handler.postDelayed(PortraitUploader.this.retryRunnable, 1000L);
                } else {
                    PortraitUploader.this.handler.removeCallbacks(PortraitUploader.this.retryRunnable);
                }

            }
        };
        // Raw HttpCallback, so the response is cast to HttpResponse<UserModifyResult> in
        // onSuccess.
        this.uploadCallback = new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleResult((HttpResponse<UserModifyResult>) response);
            }

            public void handleResult(HttpResponse<UserModifyResult> resp) {
                // A null response or null data only shows the failure toast: no file copy, user
                // update or event.
                if (resp == null) {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.operation_failure));
                } else {
                    UserModifyResult userJson = (UserModifyResult) resp.getData();
                    if (userJson == null) {
                        ToastDispatcher.show(ResourceUtils.getString(R.string.operation_failure));
                    } else {
                        // Runs before the user update. It reads imagePath, which onUploadSuccess
                        // has already switched to the cache path.
                        PortraitUploader.this.saveCroppedPortrait();
                        UserModel userModel = userJson.getUser();
                        // The stored user is updated only if the reply carries one, but event
                        // 50103 is dispatched whenever data is present.
                        if (userModel != null) {
                            UserManager.getInstance().updateUser(userModel);
                        }

                        EventCenter.getInstance().dispatch(50103, 1, 0, (Object) null);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Message fallback order: the server's msg, then ErrorMessages for the code, then
                // the generic failure string.
                if (TextUtils.isEmpty(msg)) {
                    msg = ErrorMessages.getMessage(code);
                    if (StringUtils.isEmpty(msg)) {
                        msg = ResourceUtils.getString(R.string.operation_failure);
                    }
                }

                ToastDispatcher.show(msg);
            }
        };
        this.context = context;
        this.showLoading = showLoading;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public void onUploadSuccess(int statusCode, String response) {
        JSONObject jsonObject = null;

        try {
            // A reply that isn't valid JSON leaves jsonObject null and takes the failure branch
            // below.
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optInt returns 0 for a missing "dm_error", so a reply like {"url":"..."} without that
        // key counts as success.
        if (jsonObject == null || jsonObject.optInt("dm_error") != 0) {
            if (this.showLoading) {
                ClipboardUtil.dismissDialog(this.loadingDialog);
            }

            ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail));
            this.handler.postDelayed(this.retryRunnable, 1000L);
        } else {
            try {
                // A success cancels any retry still pending from earlier failures.
                this.handler.removeCallbacks(this.retryRunnable);
                String url = jsonObject.optString("url");
                // An empty or missing url skips the file move and the update; only the dialog is
                // dismissed.
                if (!StringUtils.isEmpty(url)) {
                    String small = (new CachedFile(url, 10, 2)).getPath();
                    File smallFile = new File(small);
                    File originFile = new File(this.imagePath);
                    // imagePath then points at the cache path, which is where saveCroppedPortrait
                    // looks for the file.
                    originFile.renameTo(smallFile);
                    this.imagePath = small;
                    if (this.updateType == 0) {
                        UserInfoCtrl.updateUserPortrait(this.uploadCallback, url, "set");
                    } else if (this.updateType == 1) {
                        UserInfoCtrl.updateUserPortrait(this.context, false, null, null, url, null, "set");
                    } else if (this.updateType == 2) {
                        UserInfoCtrl.updateUserPortrait(this.context, false, null, null, null, url, "set");
                    }
                }

                if (this.showLoading) {
                    ClipboardUtil.dismissDialog(this.loadingDialog);
                }
            } catch (Exception e) {
                // Any exception in the success path still dismisses the loading dialog.
                e.printStackTrace();
                if (this.showLoading) {
                    ClipboardUtil.dismissDialog(this.loadingDialog);
                }
            }
        }

    }

    @Override
    public void onUploadFailure(int statusCode, String response, Throwable error) {
        if (this.showLoading) {
            ClipboardUtil.dismissDialog(this.loadingDialog);
        }

        ToastDispatcher.show(ResourceUtils.getString(R.string.account_upload_fail));
        // Starts the retryRunnable chain one second later, same as a parse or dm_error failure.
        this.handler.postDelayed(this.retryRunnable, 1000L);
    }

    /**
     * Must be set before the upload result arrives, since onUploadSuccess reads updateType at that
     * moment.
     */
    public void setUpdateType(int updateType, String extraValue) {
        this.updateType = updateType;
        this.extraValue = extraValue;
    }

    private void saveCroppedPortrait() {
        File originFile = new File(this.imagePath);
        // A missing file shows a toast and posts no PortraitUpdateEvent.
        if (!originFile.exists()) {
            ToastDispatcher.show(ResourceUtils.getString(R.string.userhome_pic_noexsists));
        } else {
            // Named by the current time in milliseconds, so a time of 1234567890123 gives
            // 1234567890123.jpg in the image directory.
            File targetFile = new File(StorageUtils.getImageDir() + String.valueOf(System.currentTimeMillis()) + ".jpg");
            ImageLoader.copyFile(originFile, targetFile);
            String path = "file://" + targetFile.getAbsolutePath();
            EventBus.getDefault().post(new PortraitUpdateEvent(path));
        }
    }
}
