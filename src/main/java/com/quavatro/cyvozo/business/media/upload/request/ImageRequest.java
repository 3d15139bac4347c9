package com.quavatro.cyvozo.business.media.upload.request;

import com.quavatro.cyvozo.business.chat.model.bean.ChatImageBean;

/**
 * An image upload of the chat: the local file to upload (the uploader may point path at its copy).
 */
public class ImageRequest extends ChatImageBean {

    public ImageRequest(String path) {
        super(path);
    }
}
