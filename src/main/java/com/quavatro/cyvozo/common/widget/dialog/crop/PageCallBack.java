package com.quavatro.cyvozo.common.widget.dialog.crop;

/** EventBus event of the send preview: the path of the picked image to send. */
public class PageCallBack {

    public final String path;

    public PageCallBack(String path) {
        this.path = path;
    }
}
