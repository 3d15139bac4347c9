package com.quavatro.cyvozo.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import com.quavatro.cyvozo.common.widget.dialog.crop.CropUriDataDialog;
import com.quavatro.cyvozo.common.widget.dialog.crop.StringDataForSendDialog;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickImageState;

import java.io.File;

/** Opens the image picker's last step for a picked file and adds it to the picker's dialog stack. */
public final class ImageDialogHelper {

    private ImageDialogHelper() {
    }

    /** The crop dialog for file; type tells where the cropped picture goes. */
    public static void showCropDialog(Context context, File file, int type) {
        CropUriDataDialog dialog = new CropUriDataDialog(context);
        dialog.setType(type);
        dialog.setUri(Uri.fromFile(file));
        show(dialog);
    }

    /** The send preview of the picture at path. */
    public static void showSendDialog(Context context, String path, int type) {
        show(new StringDataForSendDialog(context, path, type));
    }

    private static void show(Dialog dialog) {
        if (PickImageState.dialogs != null) {
            PickImageState.dialogs.push(dialog);
        }
        dialog.show();
    }
}
