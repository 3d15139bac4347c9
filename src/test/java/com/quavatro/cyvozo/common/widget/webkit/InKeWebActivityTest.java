package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web screen opened from DMGT's rank list route loads the server's page, shows the page's
 * title, answers the page's alert and confirm with the app's dialogs, and hands a photo taken for
 * the page's file input back to the page.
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

    /** The page's file input: a photo taken with a camera app that answers with an empty result reaches the page. */
    @Test
    public void aPhotoTakenForThePageReachesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.PHOTO_PERMISSIONS);
        InKeWebActivity activity = WebPages.openRankList(server);
        WebView webView = activity.findViewById(R.id.webview);
        Uri[][] picked = new Uri[1][];
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> picked[0] = uris, null));

        Intent chooser;
        do {
            chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[1];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app saves the photo where it was asked to and answers without data.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(photo.getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }
}
