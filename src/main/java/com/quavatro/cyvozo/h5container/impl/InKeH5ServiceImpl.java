/*
 * Implements InKeH5Service by opening the H5 activity, building InKeH5Dialog windows and passing
 * handler registration on to the InKeJsApiManager singleton. Each dialog overload builds the
 * dialog and attaches the listeners it was given. It shows the dialog only when the context is an
 * Activity that is neither finishing nor, on API 17 and up, destroyed. In every other case the
 * dialog comes back unshown, and the caller decides whether to show it later. Most overloads catch
 * any Throwable and log it, so callers must be ready for a null result.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.h5container.api.InKeH5ActivityParams;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.ui.InKeH5Activity;
import com.quavatro.cyvozo.h5container.ui.InKeH5Dialog;

public class InKeH5ServiceImpl extends InKeH5Service {
	/**
	 * The tag is taken from the interface InKeH5Service, not from this class, so log lines appear
	 * under the service's name.
	 */
	public static final String TAG = InKeH5Service.class.getSimpleName();

	@Override
	public void startInKeH5Activity(Context context, InKeH5ActivityParams appTag) {
		InKeH5Activity.openLink(context, appTag);
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context,InKeH5DialogParams appTag){
		// Passes a null listener, so the full overload skips setOnShowListener.
		InKeH5Dialog dialog = showInKeH5Dialog(context, appTag, null);
		return dialog;
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context,InKeH5DialogParams appTag,DialogInterface.OnShowListener OnShowListener){
		// Stays null if the constructor throws. The catch below logs the error and the method
		// returns null.
		InKeH5Dialog dialog = null;
		try {
			dialog = new InKeH5Dialog(context, appTag);
			if (OnShowListener != null) {
				dialog.setOnShowListener(OnShowListener);
			}

			// A null appTag or an appTag with isDelayShow() true skips showing, and the built
			// dialog is returned for the caller to show.
			if (appTag != null && ! appTag.isDelayShow()) {
				if (!(context instanceof Activity)) return dialog;
				if (((Activity) context).isFinishing()) return dialog;
				// Activity.isDestroyed exists only from JELLY_BEAN_MR1 (API 17). On older devices
				// only isFinishing guards the show.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (((Activity) context).isDestroyed()) return dialog;
				}
				dialog.show();
				// Reports the shown dialog to VdsAgent. This runs only after dialog.show()
				// returned without throwing.
				VdsAgent.showDialog((Dialog) dialog);

			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		return dialog;
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context,InKeH5DialogParams appTag,DialogInterface.OnShowListener OnShowListener,
										 InKeH5Dialog.OnJSCloseCalled onJSClose, InKeH5Dialog.OnCloseBtnClickListener onCloseListener,
										 InKeH5Dialog.OnBackPressedListener onBackPressedListener){
		InKeH5Dialog dialog = null;
		try {
			dialog = new InKeH5Dialog(context, appTag);
			if (OnShowListener != null) {
				dialog.setOnShowListener(OnShowListener);
			}
			if (onJSClose != null) {
				dialog.setOnJSCloseCalled(onJSClose);
			}
			if (onCloseListener != null) {
				dialog.setOnCloseBtnClickListener(onCloseListener);
			}
			if (onBackPressedListener != null) {
				dialog.setOnBackPressedListener(onBackPressedListener);
			}

			// Same show rule as the three-argument overload. The listeners above are set whether
			// or not the dialog is shown now.
			if (appTag != null && ! appTag.isDelayShow()) {
				if (!(context instanceof Activity)) return dialog;
				if (((Activity) context).isFinishing()) return dialog;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (((Activity) context).isDestroyed()) return dialog;
				}
				dialog.show();
				VdsAgent.showDialog((Dialog) dialog);

			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		return dialog;
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context,InKeH5DialogParams appTag, int styleType){
		InKeH5Dialog dialog = null;
		try {
			dialog = new InKeH5Dialog(context, appTag, styleType);
			// Unlike the overloads above, this one ignores isDelayShow() and accepts a null
			// appTag. It shows whenever the context is a live Activity.
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (((Activity) context).isDestroyed()) return dialog;
				}
				dialog.show();
				VdsAgent.showDialog((Dialog) dialog);
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		return dialog;
	}

	@Override
	public InKeH5Dialog showInKeH5Dialog(Context context,InKeH5DialogParams appTag, int styleType,int dialogLayout) {
		// The constructor runs outside the try, so construction errors reach the caller and this
		// overload never returns null. Errors from show are still caught and logged.
		InKeH5Dialog dialog = new InKeH5Dialog(context, appTag, styleType, dialogLayout);
		try {
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (((Activity) context).isDestroyed()) return dialog;
				}
				dialog.show();
				VdsAgent.showDialog((Dialog) dialog);
			}
		} catch (Throwable e) {
			Log.e(TAG, "", e);
		}
		return dialog;
	}

	@Override
	public void registerH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException {
		// Validation and duplicate checks happen in the manager, which throws InKeJsException for
		// unknown or clashing actions.
		InKeJsApiManager.getInstance().registerH5Handler(action, callback);

	}

	@Override
	public void registerGlobalH5Handler(String action, InKeJsNativeRespCallback callback) throws InKeJsException {
		InKeJsApiManager.getInstance().registerGlobalH5Handler(action, callback);
	}

	@Override
	public void unRegisterH5Handler(String action) throws InKeJsException {
		InKeJsApiManager.getInstance().unRegisterH5Handler(action);
	}

	@Override
	public void unRegisterGlobalH5Handler(String action) throws InKeJsException {
		InKeJsApiManager.getInstance().unRegisterGlobalH5Handler(action);
	}
}
