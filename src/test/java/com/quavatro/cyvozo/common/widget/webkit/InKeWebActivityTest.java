package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web screen opened from DMGT's rank list route loads the server's page, shows the page's
 * title, and answers the page's alert and confirm with the app's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class InKeWebActivityTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void rankListShowsThePageAndItsTitle() throws Exception {
        InKeWebActivity activity = WebPages.openRankList(server);
        WebView webView = activity.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/rank-list?"));

        // What the web view does with the page it fetched: hands its <title> to the chrome client.
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(html, title.find());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rank list", ((TextView) activity.findViewById(androidx.core.R.id.title)).getText().toString());
    }

    @Test
    public void pageAlertAndConfirmShowDialogs() {
        InKeWebActivity activity = WebPages.openRankList(server);
        WebView webView = activity.findViewById(R.id.webview);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        boolean[] confirmed = new boolean[1];

        assertTrue(chrome.onJsAlert(webView, "", "Saved", new JsResult(r -> confirmed[0] = r.getResult())));
        InKeJsAlertDialog alert = (InKeJsAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Saved", ((TextView) alert.findViewById(R.id.txt_content)).getText().toString());
        alert.findViewById(R.id.btn_confirm).performClick();
        assertFalse(alert.isShowing());
        assertTrue(confirmed[0]);

        JsResult answer = new JsResult(r -> { });
        assertTrue(chrome.onJsConfirm(webView, "", "Leave the list?", answer));
        InKeJsConfirmDialog confirm = (InKeJsConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave the list?", ((TextView) confirm.findViewById(R.id.txt_content)).getText().toString());
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(shadowOf(answer).wasCancelled());
    }
}
