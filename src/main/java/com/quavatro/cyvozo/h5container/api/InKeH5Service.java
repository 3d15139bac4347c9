package com.quavatro.cyvozo.h5container.api;

import android.content.Context;
import android.content.DialogInterface;

import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;

/**
 * The web container service: opens web pages in the full-screen container or in a dialog, and
 * keeps the handlers that pages call through the JavaScript bridge.
 */
public abstract class InKeH5Service {

    /** A native handler for a bridge action the page calls. */
    public interface InKeJsNativeRespCallback {
        void response(Object data, InKeJsResponseCallback callback);
    }

    /** Sends a reply back to the page. */
    public interface InKeJsResponseCallback {
        void callback(Object data);
    }

    /** Receives the page's answer to a message the app sent. */
    public interface InKeNativeJsRespCallback {
        void response(Object data);
    }

    public abstract void startInKeH5Activity(Context context, InKeH5ActivityParams params);

    public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params);

    public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params,
                                                  DialogInterface.OnShowListener onShowListener);

    public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params,
                                                  DialogInterface.OnShowListener onShowListener,
                                                  InKeH5Dialog.OnJSCloseCalled onJSClose,
                                                  InKeH5Dialog.OnCloseBtnClickListener onCloseListener,
                                                  InKeH5Dialog.OnBackPressedListener onBackPressedListener);

    public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, int styleType);

    public abstract InKeH5Dialog showInKeH5Dialog(Context context, InKeH5DialogParams params, int styleType, int dialogLayout);

    public abstract void registerH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException;

    public abstract void registerGlobalH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException;

    public abstract void unRegisterH5Handler(String action) throws InKeJsException;

    public abstract void unRegisterGlobalH5Handler(String action) throws InKeJsException;
}
