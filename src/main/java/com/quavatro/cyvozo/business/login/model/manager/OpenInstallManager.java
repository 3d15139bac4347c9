/*
 * Fetches install-channel data from the OpenInstall SDK and posts it to the share recognition
 * endpoint, retrying on failure. init starts the chain: the SDK callback stores the data in
 * bindData and calls sendBindData, which sends only when that data is non-empty. A failed or
 * unsuccessful response posts retryRunnable to the handler one second later. All of this state
 * lives in one lazily created instance.
 */
package com.quavatro.cyvozo.business.login.model.manager;

import android.os.Handler;
import android.util.Log;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.http.HttpClient;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ParamAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class OpenInstallManager {

    private String bindData = "";
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the first getInstance call
     * must happen on a thread that has one, or this throws; retries then run on that thread.
     */
    private Handler handler = new Handler();
    private int retryCount = 1;
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // retryCount starts at 1 and is never reset, so the runnable resends at most twice for
            // the instance's lifetime: 1 becomes 2 with a send, 2 becomes 3 with a send, and at 3
            // it stops.
            if (retryCount >= 3) {
                // Removing pending callbacks drops any further queued copies and ends the cycle.
                handler.removeCallbacks(retryRunnable);
            } else {
                retryCount++;
                sendBindData();
                handler.postDelayed(retryRunnable, 1000);
            }
        }
    };

    private OpenInstallManager() {
    }

    public static OpenInstallManager getInstance() {
        return OpenInstallManager.SingletonHolder.instance;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final OpenInstallManager instance = new OpenInstallManager();
    }

    private void requestInstallData() {
        log("getOpenInstallData");

        OpenInstall.getInstall(new com.fm.openinstall.listener.AppInstallAdapter() {
            /**
             * 获取 app 渠道安装数据
             * @param appData App安装的相关参数
             */
            @Override
            public void onInstall(AppData appData) {
                bindData = appData.getData();
                log("getInstall:bindData=" + bindData);
                sendBindData();
            }

        });
    }

    public void init() {
        requestInstallData();
    }

    private void sendBindData() {
        // Empty data is only logged; nothing is sent and no retry is scheduled.
        if (StringUtils.isEmpty(bindData)) {
            log("send mBindData:" + bindData);
        } else {
            sendShareRecognition();
        }
    }

    private void sendShareRecognition() {
        RequestShareRecognitionParam requestShareRecognitionParam = new RequestShareRecognitionParam();
        requestShareRecognitionParam.bind = bindData;

        DataResponse<BaseModel> resultModel = new DataResponse<>(BaseModel.class);

        HttpClient.request(requestShareRecognitionParam, resultModel, new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                DataResponse<BaseModel> response = (DataResponse<BaseModel>) result;

                log("sendShareRecognition :" + response.getRawResult());

                // A missing result entity is handled the same way as an unsuccessful response.
                if (response.getResultEntity() != null) {
                    if (response.isSuccess()) {
                        // Success cancels any retry still waiting in the handler.
                        handler.removeCallbacks(retryRunnable);
                    } else {
                        handler.postDelayed(retryRunnable, 1000);
                    }
                } else {
                    handler.postDelayed(retryRunnable, 1000);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                log("sendShareRecognition onFail:" + code + " msg:" + msg);
                handler.postDelayed(retryRunnable, 1000);
            }
        }, (byte) 0).subscribe(new DefaultSubscriber("sendShareRecognition"));

    }

    /**
     * The endpoint URL is built by InkeDefaultURLBuilder, and the public field bind carries the
     * install data.
     */
    @ParamAnnotations.Api(url = "APP_HOST/api/live/share/recognition", builder = InkeDefaultURLBuilder.class)
    static class RequestShareRecognitionParam extends ParamEntity {
        public String bind;
    }

    /**
     * Every message goes both to logcat and to Logger under the same tag.
     */
    private void log(String str) {
        Log.d("OpenInstallManager ", str);
        Logger.log("OpenInstallManager ", str);
    }
}
