/*
 * Adapts ChatImageUploader to a Func1, so that an Rx chain can flatMap each ChatImageBean into its
 * upload Observable using this object's type.
 */
package com.quavatro.cyvozo.business.imchat.upload;

import com.quavatro.cyvozo.business.chat.model.bean.ChatImageBean;
import com.quavatro.cyvozo.network.http.response.UploadResponse;
import com.quavatro.cyvozo.network.upload.UploadType;

import rx.Observable;
import rx.functions.Func1;

/**
 * IM聊天图片上传
 */
class ImageUploadFunc implements Func1<ChatImageBean, Observable<? extends UploadResponse>> {
    /**
     * Nothing here sets the type; it stays null until a caller assigns it, and it is passed to the
     * uploader unchanged.
     */
    UploadType type;

    @Override
    public Observable<? extends UploadResponse> call(ChatImageBean chatBean) {
        return upload(chatBean);
    }

    public Observable<? extends UploadResponse> upload(ChatImageBean chatBean) {
        return ChatImageUploader.uploadImage(chatBean, type);
    }

}
