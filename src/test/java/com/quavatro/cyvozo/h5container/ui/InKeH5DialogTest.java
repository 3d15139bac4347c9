/*
 * Before each test, openDialog builds a plain activity, asks the web service singleton to show a
 * dialog for the local server's stars page and fires onPageFinished by hand through the WebView's
 * shadow. postFromPage plays the page's part: it takes the object registered under the JS
 * interface name, invokes its postMessage reflectively, then drains the main looper so the
 * handler's UI work is done before asserting. The bridge test sends a title, a message with a
 * callback and a close, in that order.
 */
package com.quavatro.cyvozo.h5container.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatro.cyvozo.h5container.R;
import com.quavatro.cyvozo.h5container.api.InKeH5DialogParams;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * A web dialog opened through the web service loads its page, injects the JavaScript bridge when
 * the page has loaded, runs the handlers the page calls (title, close) and answers the page.
 */
@RunWith(RobolectricTestRunner.class)
public class InKeH5DialogTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Set in openDialog before each test; url is kept to compare with the WebView's last loaded
     * URL.
     */
    private InKeH5Dialog dialog;
    private WebView webView;
    private String url;

    @Before
    public void openDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        url = server.baseUrl() + "/h5/stars.html";
        InKeH5DialogParams params = new InKeH5DialogParams();
        params.setUrl(url);
        dialog = InKeService.getInstance().getInKeH5Service().showInKeH5Dialog(activity, params);
        webView = dialog.findViewById(R.id.webview);
        // The shadow WebView fires no page events itself; calling onPageFinished here is what
        // makes the dialog inject the bridge script checked in pageCallsTheBridge.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void pageCallsTheBridge() throws Exception {
        ShadowWebView page = shadowOf(webView);
        assertTrue(dialog.isShowing());
        assertEquals(url, page.getLastLoadedUrl());
        assertTrue(page.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));

        postFromPage("{\"handlerName\":\"JSNavSetTitle\",\"data\":{\"title\":\"Weekly stars\"}}");
        assertEquals("Weekly stars", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        // No handlerName but a callbackId: the reply goes through _handleMessageFromNative and
        // carries the same id, cb_7, as checked below.
        postFromPage("{\"data\":\"hello\",\"callbackId\":\"cb_7\"}");
        String reply = page.getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(reply, reply.contains("cb_7") && reply.contains("Native Received From Js!"));

        // Sent last because JSClose dismisses the dialog.
        postFromPage("{\"handlerName\":\"JSClose\"}");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void badMessagesFromThePageAreIgnored() throws Exception {
        // Unparseable JSON, an unknown handler name, and a title handler whose data is a string,
        // not an object; none may close the dialog or set a title, so the title stays empty.
        postFromPage("not json");
        postFromPage("{\"handlerName\":\"JSNoSuchAction\",\"data\":{\"title\":\"x\"}}");
        postFromPage("{\"handlerName\":\"JSNavSetTitle\",\"data\":\"no title here\"}");
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    /** What the injected bridge script does for each message the page sends. */
    private void postFromPage(String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(InKeJsApiContants.JS_INTERFACE);
        assertNotNull(bridge);
        // getMethod finds only public methods; setAccessible lets the call through even if the
        // bridge's own class is not public.
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, message);
        // Runs the main-thread work the handler posted, so the assertions that follow see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
