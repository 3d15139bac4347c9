/*
 * Uploads one chat image as a POST to the image upload endpoint and returns the FileUploader
 * result as an Observable.
 */
package com.quavatro.cyvozo.business.imchat.upload;

import com.quavatro.cyvozo.business.chat.model.bean.ChatImageBean;
import com.quavatro.cyvozo.network.http.response.UploadResponse;
import com.quavatro.cyvozo.network.upload.FileUploader;
import com.quavatro.cyvozo.network.upload.UploadType;
import com.quavatro.cyvozo.network.upload.param.ReqUploadParam;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class ChatImageUploader {

    private static final String TAG = ChatImageUploader.class.getSimpleName();

    /**
     * Package-private, reached through ImageUploadFunc. Nothing happens until the Observable is
     * subscribed. On subscription the bean's path becomes a File, the URL comes from
     * ServiceInfoManager, and the upload type passes through unchanged to FileUploader.upload.
     */
    static Observable<UploadResponse> uploadImage(final ChatImageBean chatBean, final UploadType type) {
        return Observable.just(chatBean)
                .concatMap(new Func1<ChatImageBean, Observable<UploadResponse>>() {
                    @Override
                    public Observable<UploadResponse> call(ChatImageBean chatBean) {
                        String path = chatBean.path;
                        String url = ServiceInfoManager.getInstance().getUrl("Upload_HOST/upload/image?");
                        ReqUploadParam param = new ReqUploadParam(url, new File(path));
                        param.method = "POST";
                        return FileUploader.upload(type, param);
                    }
                });
    }
}
