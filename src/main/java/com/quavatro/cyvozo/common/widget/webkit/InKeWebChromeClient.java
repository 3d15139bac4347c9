/*
 * Bridges WebView browser events to a WebPageListener and to Android dialogs and file pickers.
 * Progress, title and window-close events go to the listener. JavaScript alert and confirm calls
 * show app dialogs. File-upload requests store the WebView's callback and launch a chooser with
 * request code 4. The hosting activity must forward its onActivityResult here so that the callback
 * can be resolved. Context and listener are held only through soft references, so every use
 * re-checks them and falls back to unblocking the page when they are gone.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;
import com.quavatro.cyvozo.common.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.url.UrlChecker;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * The type Ink eweb chrome client.
 */
public class InKeWebChromeClient extends WebChromeClient {

    private static final String logTag = InKeWebChromeClient.class.getSimpleName();

    /**
     * Set each time the camera intent is built; onActivityResult reads it back when the camera
     * returned no URI, so it must match the last launched chooser.
     */
    private String cameraImagePath;

    /**
     * Soft references let the activity and listener be reclaimed while the WebView still holds
     * this client; every getter result can therefore be null.
     */
    private SoftReference<WebPageListener> listenerRef;
    private SoftReference<Context> contextRef;

    /**
     * Only one of these is set per upload, depending on which chooser entry point WebView called;
     * each is nulled after delivering a result.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Instantiates a new Ink eweb chrome client.
     *
     * @param context  the context
     * @param listener the listener
     */
    public InKeWebChromeClient(Context context, WebPageListener listener) {

        this.contextRef = new SoftReference<>(context);
        this.listenerRef = new SoftReference<>(listener);
    }

    /**
     * Shows the alert dialog; the listener must confirm the JsResult, since the page's JavaScript
     * stays blocked until the result is answered.
     */
    private static void showJsAlertDialog(Context context, String message, final InkeDialogOneButton.OnConfirmListener onConfirmListener) {

        if (context == null) {
            return;
        }
        InKeJsAlertDialog dialog = new InKeJsAlertDialog(context);
        dialog.setAlertMessage(message);
        dialog.setOnConfirmListener(onConfirmListener);
        // If the window cannot be shown, the confirm is run at once so the page is released
        // instead of waiting forever.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            onConfirmListener.onConfirm(dialog);
        }
    }

    private static void showJsConfirmDialog(Context context, String title, String message, InKeJsConfirmDialog.ConfirmDialogListener onConfirmListener) {

        if (context == null) {
            return;
        }
        InKeJsConfirmDialog dialog = new InKeJsConfirmDialog(context);
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setmOnClickListener(onConfirmListener);
        // A failed show is reported as cancel, so the script's confirm() gets false rather than
        // hanging.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            onConfirmListener.onCancel(dialog);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listenerRef != null) {
            WebPageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onProgressChanged(newProgress);
            }
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listenerRef != null) {
            WebPageListener listener = listenerRef.get();
            if (listener != null) {
                // Titles that UrlChecker.isInPlaceUrl accepts are not passed on, so the title bar
                // keeps its previous text.
                if (!UrlChecker.isInPlaceUrl(title)) {
                    listener.onReceivedTitle(title);
                }
            }
        }
    }

    @Override
    public void onCloseWindow(WebView window) {

        if (listenerRef != null) {
            WebPageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFinish();
            }
        }
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        // Without a context no dialog can be shown, so the alert is confirmed at once and true
        // tells WebView not to show its own.
        if (getSoftReferenceContext() == null) {
            result.confirm();
            return true;
        }
        showJsAlertDialog(getSoftReferenceContext(), message, new InkeDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                result.confirm();
                dialog.dismiss();
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        // Missing context answers the confirm as cancelled, which makes confirm() return false in
        // the page.
        if (getSoftReferenceContext() == null) {
            result.cancel();
            return true;
        }

        showJsConfirmDialog(getSoftReferenceContext(), ResourceUtils.getString(R.string.global_tip), message, new InKeJsConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialogTwoButton) {
                result.cancel();
                dialogTwoButton.dismiss();
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialogTwoButton) {
                result.confirm();
                dialogTwoButton.dismiss();
            }

            @Override
            public void onDialogDismiss(InkeDialogTwoButton dialogTwoButton) {
                result.cancel();
                dialogTwoButton.dismiss();
            }
        });
        return true;
    }

    /**
     * Returns the referenced context or null when it was never set or has been cleared.
     */
    private Context getSoftReferenceContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return null;
    }

    /**
     * Older WebView versions call these hidden overloads by reflection; all of them pass through
     * to the three-argument form, and the accept type and capture hints are ignored.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, "");
    }

    public void openFileChooser(ValueCallback uploadFile, String AcceptType) {
        openFileChooser(uploadFile, AcceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.filePathCallback = uploadMsg;
        startCameraActivity();
    }

    /**
     * Returning true promises WebView that filePathCallback will be called later;
     * onActivityResultAboveL does so even on cancel, with null.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallbacks = filePathCallback;
        startCameraActivity();

        return true;
    }

    /*js控制台监听*/
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (null != consoleMessage) {
            String message = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();

            String sourceId = consoleMessage.sourceId();
            String msg = consoleMessage.message();
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Only launches when the referenced context is an Activity, because startActivityForResult
     * needs one; with any other context the callback stays pending until a later result arrives.
     */
    public void startCameraActivity() {
        try {
            if (getSoftReferenceContext() != null && getSoftReferenceContext() instanceof Activity) {
                ((Activity) getSoftReferenceContext()).startActivityForResult(createDefaultOpenableIntent(), 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chooser's main target is a GET_CONTENT request for any image; the gallery picker and
     * camera are added as extra initial choices.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the photo picker and the camera.
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        {//相册
            intent.setType("image/*");
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // createCameraIntent runs here, so every chooser launch also refreshes cameraImagePath.
        Intent chooser = createChooserIntent(createPhoto(), createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    private Intent createCameraIntent() {
        // Missing photo permission only produces a toast; the camera intent is still built and
        // offered.
        if (PermissionHelper.shouldCheckPermission() && !PermissionUtils.hasPermission(PermissionHelper.PHOTO_PERMISSIONS[0])) {
            ToastDispatcher.show(ResourceUtils.getString(com.quavatro.cyvozo.R.string.notice_photo_permission));
        }

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The photo is saved as DCIM/browser-photos/<current millis>.jpg; mkdirs makes the folder
        // on first use and does nothing if it exists.
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraImagePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private Intent createPhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return photoPickerIntent;
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param intent      the intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (getSoftReferenceContext() == null) {
                return;
            }
            // Request code 4 matches startCameraActivity; results for other codes are left for the
            // activity.
            if (requestCode == 4) {
                Object filePathCallback = this.filePathCallback;
                if (filePathCallback == null && filePathCallbacks == null) {
                    return;
                }
                Uri uriFromCamera = null;

                if (intent != null && resultCode == Activity.RESULT_OK) {
                    uriFromCamera = intent.getData();
                }
                // use default camera uri
                if (uriFromCamera == null && resultCode == Activity.RESULT_OK) {
                    // Camera apps that write to EXTRA_OUTPUT usually return no data URI, so the
                    // file at cameraImagePath is used if it exists and the media scanner is told
                    // about it.
                    File cameraFile = new File(cameraImagePath);
                    if (cameraFile.exists()) {
                        uriFromCamera = Uri.fromFile(cameraFile);
                        getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriFromCamera));
                    }
                }
                // The Uri[] path recomputes its own result from the intent and camera file;
                // uriFromCamera is used only by the single-Uri callback.
                if (filePathCallbacks != null) {
                    /*Android5.0以上处理回调*/
                    onActivityResultAboveL(requestCode, resultCode, intent);

                } else if (this.filePathCallback != null) {
                    /*Android 5.0以下处理回调*/
                    this.filePathCallback.onReceiveValue(uriFromCamera);
                    // Clearing the callback ensures it receives only one value; a late duplicate
                    // result then returns early above.
                    this.filePathCallback = null;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

        if (getSoftReferenceContext() == null) {
            return;
        }
        // Guards against being reached without a pending array callback or for another request
        // code.
        if (requestCode != 4
                || filePathCallbacks == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            String dataString = null;
            if (intent != null) {
                dataString = intent.getDataString();
                // Multi-select pickers return their items in ClipData; with three picked images
                // and no data string the result has three URIs.
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any ClipData result, so a picker that sets both yields
                // only the single URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // An OK result with nothing in the intent falls back to the camera file; if that file
            // is missing too, null is delivered.
            if (results == null) {
                File cameraFile = new File(cameraImagePath);
                if (cameraFile.exists()) {
                    results = new Uri[]{Uri.fromFile(cameraFile)};
                    getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, results[0]));
                }
            }
        }
        // Null here, as on cancel, tells WebView the upload was abandoned so the page can open the
        // chooser again.
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;

    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
