/*
 * Shows the confirm and alert dialogs a web page asks for. Each method fills in the dialog's text
 * and listener, shows it, and reports the show to the VdsAgent analytics hook. If showing throws,
 * the caller's listener is invoked right away, so a failed show still produces a reply.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.app.Dialog;
import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;

public class WebViewUiManager {

    /**
     * 询问确定提示
     */
    public static void showJsConfirmDialog(Context context,
                                           String title,
                                           String content,
                                           InKeJsConfirmDialog.OnDialogBtnClickListener l) {
        // With a null context nothing is shown and the listener is never called, so the caller
        // gets no reply.
        if (context != null) {
            InKeJsConfirmDialog tipDialog = new InKeJsConfirmDialog(context);
            tipDialog.setTitle(title);
            tipDialog.setContent(content);
            tipDialog.setmOnClickListener(l);

            // show() can throw, for example when the context's window is no longer valid. The
            // error is printed and the caller gets a cancel, so the page is still answered.
            try {
                tipDialog.show();
                VdsAgent.showDialog((Dialog) tipDialog);
            } catch (Exception e) {
                e.printStackTrace();
                l.onCancel();
            }
        }
    }

    /**
     * 显示JS弹出框
     */
    public static void showJsAlertDialog(Context context,
                                         String content,
                                         InkeDialogOneButton.OnConfirmListener onConfirm) {
        if (context != null) {
            InKeJsAlertDialog tipDialog = new InKeJsAlertDialog(context);
            tipDialog.setContent(content);
            tipDialog.setOnConfirmListener(onConfirm);
            // Same fallback as the confirm dialog, except that a failed show is answered as a
            // confirm.
            try {
                tipDialog.show();
                VdsAgent.showDialog((Dialog) tipDialog);
            } catch (Exception e) {
                e.printStackTrace();
                // The dialog that failed to show is passed in, as if the user had pressed its only
                // button.
                onConfirm.onConfirm(tipDialog);
            }
        }
    }
}
