/*
 * Passes the page's title and load progress on to the container's callback, and shows the page's
 * alert() and confirm() as the app's own dialogs. The context is held weakly, so this client does
 * not keep a closed screen alive. When the context is gone, the web view's default handling is
 * used instead.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.app.Dialog;
import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.h5container.ui.InKeH5Callback;
import com.quavatro.cyvozo.h5container.ui.InKeJsConfirmDialog;
import com.quavatro.cyvozo.h5container.ui.WebViewUiManager;

import java.lang.ref.WeakReference;

/**
 * Chrome client of the web containers: passes the page's title and progress to the container and
 * shows the page's alert() and confirm() as the app's dialogs.
 */
public class InKeH5ChromeClient extends WebChromeClient {

    /**
     * Weak, so that a web view outliving its screen does not pin that screen; every dialog method
     * checks it first.
     */
    private final WeakReference<Context> contextRef;
    /**
     * May be null; every use checks it.
     */
    private final InKeH5Callback h5Callback;

    public InKeH5ChromeClient(Context context, InKeH5Callback h5Callback) {
        this.contextRef = new WeakReference<>(context);
        this.h5Callback = h5Callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (h5Callback != null) {
            h5Callback.onTitleChange(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (h5Callback != null) {
            h5Callback.onProgressChanged(newProgress);
        }
    }

    /**
     * Returning true tells the web view that the app owns this alert. The page's script stays
     * paused until result.confirm() runs from the dialog's single button.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Context context = contextRef.get();
        if (context == null) {
            return super.onJsAlert(view, url, message, result);
        }
        WebViewUiManager.showJsAlertDialog(context, message, new InkeDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                result.confirm();
                dialog.dismiss();
            }
        });
        return true;
    }

    /**
     * The page's confirm() returns true when result.confirm() runs and false when result.cancel()
     * runs. This method returns true, so the web view waits for one of those two calls.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Context context = contextRef.get();
        if (context == null) {
            return super.onJsConfirm(view, url, message, result);
        }
        // A null title is passed, so only the message is shown.
        WebViewUiManager.showJsConfirmDialog(context, null, message, new InKeJsConfirmDialog.OnDialogBtnClickListener() {
            @Override
            public void onConfirm() {
                result.confirm();
            }

            @Override
            public void onCancel() {
                result.cancel();
            }
        });
        return true;
    }
}
