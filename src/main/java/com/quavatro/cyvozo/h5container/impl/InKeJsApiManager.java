/*
 * Keeps a single registry that maps bridge action names to native callbacks, in two maps: ordinary
 * and global. It also holds at most one activity WVJBWebViewClient and one dialog
 * WVJBWebViewClient. Callers first fill the maps. Then activityRegisterH5Handler or
 * dialogRegisterH5Handler copies whatever is in both maps at that moment into the given client, so
 * entries added or removed later do not reach a client until it registers again. Messages from
 * native to JS go to every attached client. A shared AtomicReference makes sure the caller's
 * callback runs at most once. Action names must match a value declared in InKeJsApiContants.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.text.TextUtils;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.api.InKeJsException;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * inkeJSAPI管理类
 *
 */
public class InKeJsApiManager {
	private final String TAG = InKeJsApiManager.class.getSimpleName();

	/**
	 * H5容器多个，这里就多个
	 */
	private WVJBWebViewClient mActivityWebViewClient;
	/**
	 * Each slot holds only the latest client. Registering a second activity client replaces the
	 * reference to the first.
	 */
	private WVJBWebViewClient mDialogWebViewClient;

	/**
	 * 我们约定的要兼容的API在这里注册
	 */
	private ConcurrentHashMap<String, InKeH5Service.InKeJsNativeRespCallback> mJsCallbacks;
	/**
	 * Through the register methods, an action sits in only one of the two maps: registerH5Handler
	 * refuses global actions, and registerGlobalH5Handler moves ordinary ones. Because
	 * ConcurrentHashMap rejects null values, registering a null callback throws
	 * NullPointerException, not InKeJsException.
	 */
	private ConcurrentHashMap<String, InKeH5Service.InKeJsNativeRespCallback> mGlobalJsCallbacks;

	/**
	 * The field is volatile so that the double-checked locking in getInstance never hands another
	 * thread a half-built instance.
	 */
	private volatile static InKeJsApiManager sInstance;
	private InKeJsApiManager() {
		mJsCallbacks = new ConcurrentHashMap<String, InKeH5Service.InKeJsNativeRespCallback>();
		mGlobalJsCallbacks = new ConcurrentHashMap<String, InKeH5Service.InKeJsNativeRespCallback>();
	}

	public static InKeJsApiManager getInstance() {
		if (sInstance == null) {
			synchronized (InKeJsApiManager.class) {
				if (sInstance == null) {
					sInstance = new InKeJsApiManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * activity H5容器中注册js回调
	 * @param webViewClient
	 */
	public void activityRegisterH5Handler(WVJBWebViewClient webViewClient) {
		// A null client is ignored, and the client already stored stays attached.
		if (webViewClient != null) {
			mActivityWebViewClient = webViewClient;

			// Global handlers are copied into the client first, then ordinary ones. Each is
			// wrapped in a WVJBHandler that forwards the request data and the JS reply callback
			// unchanged.
			Iterator<Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback>> it = mGlobalJsCallbacks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback> entry = it.next();
				final String action = entry.getKey();
				final InKeH5Service.InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
				mActivityWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {

					@Override
					public void request(Object data, InKeH5Service.InKeJsResponseCallback jsCallback) {
						if (inKeJsNativeRespCallback != null) {
							inKeJsNativeRespCallback.response(data, jsCallback);
						}
					}
				});
			}

			Iterator<Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback>> iterator = mJsCallbacks.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback> entry = iterator.next();
				final String action = entry.getKey();
				final InKeH5Service.InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
				mActivityWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {
					@Override
					public void request(Object data, InKeH5Service.InKeJsResponseCallback jsCallback) {
						if (inKeJsNativeRespCallback != null) {
							inKeJsNativeRespCallback.response(data, jsCallback);
						}
					}
				});
			}
		}
	}

	/**
	 * Only the reference is dropped. Handlers already registered on the client stay on it, and
	 * messages stop reaching it.
	 */
	public void releaseActivityWebviewClient() {
		if (mActivityWebViewClient != null) {
			mActivityWebViewClient = null;
		}
	}

	/**
	 * dialog H5容器中注册js回调
	 * @param webViewClient
	 */
	public void dialogRegisterH5Handler(WVJBWebViewClient webViewClient) {
		if (webViewClient != null) {
			mDialogWebViewClient = webViewClient;

			Iterator<Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback>> iterator = mGlobalJsCallbacks.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback> entry = iterator.next();
				final String action = entry.getKey();
				final InKeH5Service.InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
				mDialogWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {

					@Override
					public void request(Object data, InKeH5Service.InKeJsResponseCallback jsCallback) {
						if (inKeJsNativeRespCallback != null) {
							inKeJsNativeRespCallback.response(data, jsCallback);
						}
					}
				});
			}

			Iterator<Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback>> it = mJsCallbacks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, InKeH5Service.InKeJsNativeRespCallback> entry = it.next();
				final String action = entry.getKey();
				final InKeH5Service.InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
				mDialogWebViewClient.registerHandler(action, new WVJBWebViewClient.WVJBHandler() {
					@Override
					public void request(Object data, InKeH5Service.InKeJsResponseCallback JsCallback) {
						if (inKeJsNativeRespCallback != null) {
							inKeJsNativeRespCallback.response(data, JsCallback);
						}
					}
				});
			}
		}
	}

	public void releaseDialogWebviewClient() {
		if (mDialogWebViewClient != null) {
			mDialogWebViewClient = null;
		}
	}

	/**
	 * Clears only the ordinary map. Global handlers and clients already registered are left as
	 * they are.
	 */
	public void releaseAllHandlers() {
		if (mJsCallbacks != null) {
			Iterator<String> iterator = mJsCallbacks.keySet().iterator();
			while (iterator.hasNext()) {
				mJsCallbacks.remove(iterator.next());
			}
			mJsCallbacks.clear();
		}
	}

	/**
	 * InKeJsApiManager中注册js回调
	 * @param action 方法名字
	 * @param jsResp 方法名字对应实现
	 * @throws InKeJsException
	 */
	public void registerH5Handler(String action, InKeH5Service.InKeJsNativeRespCallback jsResp) throws InKeJsException {
		// A null action fails here too, because no field value equals null, so it produces
		// InKeJsException rather than a map error.
		if (!testParam(action)) {
			throw new InKeJsException("action : " + action + " not in InKeJsApiContants.java!");
		}
		if (mGlobalJsCallbacks.containsKey(action)) {
			throw new InKeJsException("action : " + action + " has already registed global, can not override!");
		}
		// Replacing is not a failure: the new callback is stored first and the exception then
		// reports it. For example, registering "JSClose" twice leaves the second callback in place
		// and still throws.
		if (mJsCallbacks.containsKey(action)) {
			mJsCallbacks.remove(action);
			mJsCallbacks.put(action, jsResp);
			throw new InKeJsException("action : " + action + " has already registed, override the last one!");
		}
		mJsCallbacks.put(action, jsResp);
	}

	/**
	 *
	 * <br><pre>
	 * 保存全局js回调的api方法名字，等webview注册时可以直接注册.
	 *
	 * </pre><br>
	 *
	 * @param action 方法名字
	 * @param jsResp 方法名字对应实现
	 * @throws InKeJsException
	 */
	public void registerGlobalH5Handler(String action, InKeH5Service.InKeJsNativeRespCallback jsResp) throws InKeJsException {
		if (!testParam(action)) {
			throw new InKeJsException("action : " + action + " not in InKeJsApiContants.java!");
		}
		// An ordinary entry is moved to the global map, and the exception only tells the caller it
		// happened.
		if (mJsCallbacks.containsKey(action)) {
			mJsCallbacks.remove(action);
			mGlobalJsCallbacks.put(action, jsResp);
			throw new InKeJsException("action : " + action + " has been replaced by global handler!");
		}
		if (mGlobalJsCallbacks.containsKey(action)) {
			mGlobalJsCallbacks.remove(action);
			mGlobalJsCallbacks.put(action, jsResp);
			throw new InKeJsException("action : " + action + " has already registed, override the last one!");
		}
		mGlobalJsCallbacks.put(action, jsResp);
	}

	/**
	 * js api接口移除
	 *
	 * @param action
	 *            方法名字
	 */
	public void unRegisterH5Handler(String action) throws InKeJsException {
		// Only the map changes. A client that already copied this handler keeps it until it is
		// rebuilt.
		if (!mJsCallbacks.containsKey(action)) {
			throw new InKeJsException("action has not register!");
		}
		mJsCallbacks.remove(action);
	}

	/**
	 * 全局js api接口移除
	 *
	 * @param action
	 *            方法名字
	 */
	public void unRegisterGlobalH5Handler(String action) throws InKeJsException {
		if (!mGlobalJsCallbacks.containsKey(action)) {
			throw new InKeJsException("action has not register!");
		}
		mGlobalJsCallbacks.remove(action);
	}

	/** 向activity和dialog的webview发送消息 */
	public void senMessageToJs(Object object) {
		// Sends to both clients when both are attached. With none attached the message is dropped
		// without a sign.
		if (mActivityWebViewClient != null) {
			mActivityWebViewClient.send(object);
		}

		if (mDialogWebViewClient != null) {
			mDialogWebViewClient.send(object);
		}
	}

	/**
	 * 发送一条没有method的数据
	 *
	 * @param object
	 * @param jsResp
	 */
	public void sendMessageToJs(final Object object, InKeH5Service.InKeNativeJsRespCallback jsResp) {
		// Holds the caller's callback for both sends. If no client is attached, jsResp is never
		// called.
		final AtomicReference<InKeH5Service.InKeNativeJsRespCallback> pendingResp = new AtomicReference<InKeH5Service.InKeNativeJsRespCallback>(jsResp);
		if (mActivityWebViewClient != null) {
			// Each call keeps its own callback. When both clients exist, they share the same jsResp.
			// The first reply fires it and clears it, so it runs at most once.

			mActivityWebViewClient.send(object, new InKeH5Service.InKeJsResponseCallback() {

				@Override
				public void callback(Object data) {
					InKeH5Service.InKeNativeJsRespCallback resp = pendingResp.getAndSet(null);
					if (resp != null) {
						// Passes back the original object that was sent, not the JS reply data.
						// For example, if the activity replies first, resp gets the object and the
						// later dialog reply finds null.
						resp.response(object);
					}
				}
			});
		}

		if (mDialogWebViewClient != null) {

			mDialogWebViewClient.send(object, new InKeH5Service.InKeJsResponseCallback() {
				@Override
				public void callback(Object data) {
					InKeH5Service.InKeNativeJsRespCallback resp = pendingResp.getAndSet(null);
					if (resp != null) {
						resp.response(object);
					}
				}
			});
		}
	}

	/**
	 * java call js
	 *
	 * @param action
	 * @param object
	 * @param jsResp
	 */
	public void sendMessageToJs(String action, final Object object, InKeH5Service.InKeNativeJsRespCallback jsResp) {
		// Same once-only rule as above, but the message goes through callHandler with an action
		// name.
		final AtomicReference<InKeH5Service.InKeNativeJsRespCallback> pendingResp = new AtomicReference<InKeH5Service.InKeNativeJsRespCallback>(jsResp);
		if (mActivityWebViewClient != null) {

			mActivityWebViewClient.callHandler(action, object, new InKeH5Service.InKeJsResponseCallback() {
				@Override
				public void callback(Object data) {
					InKeH5Service.InKeNativeJsRespCallback resp = pendingResp.getAndSet(null);
					if (resp != null) {
						// This overload passes the JS reply data, unlike the method above, which
						// passes the sent object.
						resp.response(data);
					}
				}
			});
		}

		if (mDialogWebViewClient != null) {

			mDialogWebViewClient.callHandler(action, object, new InKeH5Service.InKeJsResponseCallback() {
				@Override
				public void callback(Object data) {
					InKeH5Service.InKeNativeJsRespCallback resp = pendingResp.getAndSet(null);
					if (resp != null) {
						resp.response(data);
					}
				}
			});
		}
	}

	/**
	 * Reads each declared field as a static value through fld.get(null) and turns it into a
	 * string, so every constant, whether action or key, counts as valid. The reflection scan runs
	 * again on each call.
	 */
	private boolean testParam(String action) {
		boolean ret = true;
		Field fieldlist[] = InKeJsApiContants.class.getDeclaredFields();
		for (int i = 0; i < fieldlist.length; i++) {
			Field fld = fieldlist[i];
			fld.setAccessible(true); // 设置些属性是可以访问的
			try {
				// TextUtils.equals treats a null action as unequal to every field value, so null
				// ends the loop with false.
				if(TextUtils.equals(action, String.valueOf(fld.get(null)))) {
					return ret;
				}
			} catch (IllegalAccessException e) {
				// A field that cannot be read is logged and skipped, and the scan goes on.
				e.printStackTrace();
			}
		}
		ret = false;
		return ret;
	}

}
