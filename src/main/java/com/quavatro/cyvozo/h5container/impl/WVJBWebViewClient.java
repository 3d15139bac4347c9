/*
 * Carries messages between a page and native handlers over a JSON bridge. The constructor exposes
 * BridgeInterface to the page, and onPageFinished (or a bridge "loaded" URL) injects BRIDGE_JS.
 * Page messages arrive either through postMessage or by a queue fetch that is triggered by a
 * bridge URL. processMessage then settles a reply to an earlier native call, or runs a named
 * handler or the default handler. Native sends build JSON in sendData and are held in
 * startupMessageQueue until the first onPageFinished. After that they are evaluated straight into
 * the page through _handleMessageFromNative. All page-facing work runs on the main thread.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.ui.InKeH5Callback;
import com.tencent.sonic.sdk.SonicSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JavaScript bridge of a web container (the WebViewJavascriptBridge protocol).
 *
 * <p>Page to app: the bridge script injected into each page defines {@code WebViewJavascriptBridge}
 * with {@code callHandler(name, data, callback)}, {@code send(data, callback)} and
 * {@code registerHandler(name, handler)}; it hands each message as JSON to the
 * {@link InKeJsApiContants#JS_INTERFACE} interface. A page with its own bridge script may instead
 * queue messages and navigate to {@code ssvoicejs://__inke_queue_message__}, and the queue is
 * fetched. Each message runs its registered handler (by {@code handlerName}) or the default
 * handler on the main thread; a {@code callbackId} gets the handler's reply back.
 *
 * <p>App to page: {@link #send} and {@link #callHandler} post a message to the page's bridge;
 * messages sent before the page has loaded wait until it has.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";

    /** A native handler for messages from the page. */
    public interface WVJBHandler {
        /**
         * Calling callback sends a reply to the page only when the page's message carried a
         * callbackId; otherwise the call does nothing.
         */
        void request(Object data, InKeH5Service.InKeJsResponseCallback callback);
    }

    /**
     * The injected page half of the bridge. It returns early if the bridge already exists, so
     * injecting it again is harmless. Page callback ids take the form 'cb_<counter>_<time>'. A
     * native message that carries a responseId settles the stored page callback once and then
     * deletes it. Any other message goes to the named handler, or to the handler given to init.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var messageHandlers={};var responseCallbacks={};var uniqueId=1;var sendMessageQueue=[];"
            + "function doSend(message,responseCallback){"
            + "if(responseCallback){var callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "responseCallbacks[callbackId]=responseCallback;message.callbackId=callbackId;}"
            + "if(window." + InKeJsApiContants.JS_INTERFACE + "){window." + InKeJsApiContants.JS_INTERFACE + ".postMessage(JSON.stringify(message));}"
            + "else{sendMessageQueue.push(message);location.href='" + InKeJsApiContants.JS_PROTOCAL + "://" + InKeJsApiContants.JS_MESSAGE + "';}}"
            + "function registerHandler(handlerName,handler){messageHandlers[handlerName]=handler;}"
            + "function callHandler(handlerName,data,responseCallback){"
            + "if(arguments.length==2&&typeof data=='function'){responseCallback=data;data=null;}"
            + "doSend({handlerName:handlerName,data:data},responseCallback);}"
            + "function send(data,responseCallback){doSend({data:data},responseCallback);}"
            + "function _fetchQueue(){var q=JSON.stringify(sendMessageQueue);sendMessageQueue=[];return q;}"
            + "function _handleMessageFromNative(messageJSON){var message=JSON.parse(messageJSON);var responseCallback;"
            + "if(message.responseId){responseCallback=responseCallbacks[message.responseId];"
            + "if(responseCallback){responseCallback(message.responseData);delete responseCallbacks[message.responseId];}return;}"
            + "if(message.callbackId){var callbackResponseId=message.callbackId;"
            + "responseCallback=function(responseData){doSend({responseId:callbackResponseId,responseData:responseData});};}"
            + "var handler=message.handlerName?messageHandlers[message.handlerName]:window.WebViewJavascriptBridge._messageHandler;"
            + "if(handler){handler(message.data,responseCallback||function(){});}}"
            + "window.WebViewJavascriptBridge={init:function(h){this._messageHandler=h;},registerHandler:registerHandler,"
            + "callHandler:callHandler,send:send,_fetchQueue:_fetchQueue,_handleMessageFromNative:_handleMessageFromNative};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    private final WebView webView;
    private final WVJBHandler messageHandler;
    private final InKeH5Callback h5Callback;
    /**
     * Named handlers for page messages, keyed by handlerName; registering the same name again
     * replaces the old handler.
     */
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    /**
     * Native reply callbacks, keyed by the "java_cb_N" ids that sendData hands out; processMessage
     * removes each one when its response arrives.
     */
    private final Map<String, InKeH5Service.InKeJsResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Posts work to the main thread, where web view calls and handler runs belong.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null until the first onPageFinished, then null for good, so messages sent after the
     * first load are dispatched at once.
     */
    private List<JSONObject> startupMessageQueue = new ArrayList<>();
    /**
     * Only grows, so each native callback id is unique for this client: 1, 2, 3 and so on.
     */
    private long uniqueId;
    private boolean logging;

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler, InKeH5Callback h5Callback) {
        this(webView, messageHandler, h5Callback, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler, InKeH5Callback h5Callback, SonicSession sonicSession) {
        // Pages load plainly: the Sonic session (when there is one) only decides how the first load starts.
        this.webView = webView;
        this.messageHandler = messageHandler;
        this.h5Callback = h5Callback;
        webView.getSettings().setJavaScriptEnabled(true);
        // The interface object becomes visible to the page from the next page load onward. That is
        // why the constructor must run before loadUrl.
        webView.addJavascriptInterface(new BridgeInterface(), InKeJsApiContants.JS_INTERFACE);
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        // A null name or null handler is silently ignored.
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void send(Object data) {
        send(data, null);
    }

    public void send(Object data, InKeH5Service.InKeJsResponseCallback responseCallback) {
        sendData(data, responseCallback, null);
    }

    public void callHandler(String handlerName, Object data, InKeH5Service.InKeJsResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    /**
     * The callback is stored before the message is queued, so a reply cannot arrive before its
     * callback exists. If putting data throws (for example a NaN double), the method returns
     * before a callback id is made, and nothing is sent.
     */
    private void sendData(Object data, InKeH5Service.InKeJsResponseCallback responseCallback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                // For example, the first call with a callback gets "java_cb_1", and the page
                // returns it as the responseId.
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            return;
        }
        queueMessage(message);
    }

    /**
     * Replies that processMessage makes also pass through here, so a reply made before the first
     * load finishes waits in the queue with the native sends.
     */
    private void queueMessage(JSONObject message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        log("SEND", message);
        // JSONObject.quote turns the message text into a JavaScript string literal. The page then
        // runs JSON.parse on that string inside _handleMessageFromNative.
        executeJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");", null);
    }

    private void executeJavascript(final String script, final ValueCallback<String> callback) {
        // Web view calls belong on the main thread; calls from any other thread are posted there,
        // which runs them later rather than at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, callback);
                }
            });
        }
    }

    /** Runs the messages of a JSON array (or a single JSON object) sent by the page. */
    void processMessages(String messages) {
        if (messages == null || messages.length() == 0) {
            return;
        }
        try {
            // A result of "null" from evaluateJavascript parses to JSONObject.NULL, which is
            // neither an array nor an object, so it is ignored.
            Object parsed = new JSONTokener(messages).nextValue();
            if (parsed instanceof String) {
                // evaluateJavascript hands back the queue as a quoted JSON string.
                parsed = new JSONTokener((String) parsed).nextValue();
            }
            if (parsed instanceof JSONArray) {
                JSONArray array = (JSONArray) parsed;
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on an element that is not an object. Messages before it
                    // have already run, and the rest of the array is skipped.
                    processMessage(array.getJSONObject(i));
                }
            } else if (parsed instanceof JSONObject) {
                processMessage((JSONObject) parsed);
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message: " + messages, e);
        }
    }

    private void processMessage(JSONObject message) {
        log("RCVD", message);
        if (message.has("responseId")) {
            // remove() makes each reply fire at most once; a responseId with no stored callback is
            // dropped.
            InKeH5Service.InKeJsResponseCallback responseCallback = responseCallbacks.remove(message.optString("responseId"));
            if (responseCallback != null) {
                responseCallback.callback(message.opt("responseData"));
            }
            return;
        }
        final String callbackId = message.has("callbackId") ? message.optString("callbackId") : null;
        InKeH5Service.InKeJsResponseCallback responseCallback = new InKeH5Service.InKeJsResponseCallback() {
            @Override
            public void callback(Object data) {
                // The page asked for no reply, so the handler's answer is discarded.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data == null ? JSONObject.NULL : data);
                } catch (JSONException e) {
                    Log.e(TAG, "", e);
                    return;
                }
                queueMessage(response);
            }
        };
        // A message that has a handlerName looks only at the registered map and never falls back
        // to the default handler. An unknown name is logged and dropped.
        WVJBHandler handler = message.has("handlerName") ? messageHandlers.get(message.optString("handlerName")) : messageHandler;
        if (handler == null) {
            Log.w(TAG, "no handler for message from the page: " + message);
            return;
        }
        Object data = message.opt("data");
        // JSONObject.NULL is turned into Java null, so handlers never see the JSON null marker.
        handler.request(data == JSONObject.NULL ? null : data, responseCallback);
    }

    private void injectBridge() {
        executeJavascript(BRIDGE_JS, null);
    }

    private void flushMessageQueue() {
        // _fetchQueue returns a JSON string, and evaluateJavascript passes it back JSON-encoded
        // once more; processMessages unwraps that extra layer. The callback runs on the main
        // thread.
        executeJavascript("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                processMessages(value);
            }
        });
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Bridge URLs are consumed here, and returning true keeps the web view from trying to open
        // them. Other URLs fall back to the default behaviour.
        if (url != null && url.startsWith(InKeJsApiContants.JS_PROTOCAL + "://")) {
            if (url.contains(InKeJsApiContants.JS_LOADED)) {
                injectBridge();
            } else if (url.contains(InKeJsApiContants.JS_MESSAGE)) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer web views call this overload; it reduces the request to its URL string so both
        // paths share one check.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (h5Callback != null) {
            h5Callback.onStartLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge must exist before the queued messages call _handleMessageFromNative, so
        // injecting comes first. The queue reference is cleared before the loop, and any later
        // sends then go straight to dispatchMessage.
        injectBridge();
        if (startupMessageQueue != null) {
            List<JSONObject> queue = startupMessageQueue;
            startupMessageQueue = null;
            for (JSONObject message : queue) {
                dispatchMessage(message);
            }
        }
        if (h5Callback != null) {
            h5Callback.onHideLoading();
            h5Callback.onPageFinished();
        }
    }

    private void log(String action, Object message) {
        if (logging) {
            Log.d(TAG, action + ": " + message);
        }
    }

    /** The interface the injected bridge script posts the page's messages to. */
    private class BridgeInterface {
        @JavascriptInterface
        public void postMessage(final String messages) {
            // Called on the web view's JavaScript thread: handlers run on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessages(messages);
                }
            });
        }
    }
}
