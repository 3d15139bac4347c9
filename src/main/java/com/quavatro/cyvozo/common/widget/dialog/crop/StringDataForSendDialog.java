/*
 * Shows a confirmation dialog that previews a local image file, with cancel and send buttons.
 * Cancel only closes this dialog. Send posts a PageCallBack carrying the path on the default
 * EventBus when the type is 9, then dismisses every dialog held in PickImageState.dialogs, and
 * finally this one. The path and type are stored before the layout is inflated, so initViews can
 * build the preview URI from the path.
 */
package com.quavatro.cyvozo.common.widget.dialog.crop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickImageState;
import com.quavatro.cyvozo.common.widget.photodraweeview.PhotoDraweeView;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * @what 用来发图片发送确认
 */
public class StringDataForSendDialog extends CropBaseDialog implements View.OnClickListener {
    private TextView sendView;
    private TextView cancelView;
    private PhotoDraweeView imageView;
    private String path;
    private int type;

    public StringDataForSendDialog(Context context, String path, int type) {
        super(context);
        this.path = path;
        this.type = type;
        setContentView(R.layout.layout_send_image);
        initViews();
    }

    private void initViews() {
        imageView = this.findViewById(com.quavatro.cyvozo.common.R.id.image);
        cancelView = this.findViewById(R.id.tv_cancel);
        sendView = this.findViewById(R.id.tv_send);
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        ImageLoader.loadImage(imageView, "file://" + path, ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_send:
                sendImage();
                break;
            default:
                break;
        }
    }

    private void sendImage() {
        // Only type 9 posts the event; any other type just closes the dialogs.
        if (type == 9) {
            PageCallBack callBack = new PageCallBack(path);
            EventBus.getDefault().post(callBack);
        }
        // The picker pushes itself onto this shared stack, so dismissing each entry closes the
        // picker along with this dialog. The null check covers a send dialog shown before any
        // picker was built.
        if (PickImageState.dialogs != null) {
            for (Dialog d : PickImageState.dialogs) {
                d.dismiss();
            }
        }
        this.dismiss();
    }
}
