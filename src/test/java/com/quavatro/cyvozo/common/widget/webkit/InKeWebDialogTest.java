/*
 * Serves the rank-list page from a local server and opens InKeWebDialog on its address, checking
 * that the web view loaded that URL. It then plays a setTitle bridge call as the page's script
 * would and waits for the dialog's title to show it. Last, it checks that the close button
 * dismisses the dialog.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web dialog loads its page, takes the page's title through the bridge, and closes on its close button. */
@RunWith(RobolectricTestRunner.class)
public class InKeWebDialogTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void dialogShowsThePageAndItsBridgeTitle() {
        server.prepareDomains(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.baseUrl() + "/rank-list";
        InKeWebDialog dialog = new InKeWebDialog(activity);
        dialog.setData(new WebKitParam(url));
        dialog.show();

        ViewGroup container = dialog.findViewById(R.id.dialog_webview_container);
        // The web view is taken as the container's last child, so any views added before it in the
        // container are passed over.
        WebView webView = (WebView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        WebPages.bridge(webView).sendInkeNativeInfo("{\"action\":\"setTitle\",\"info\":{\"title\":\"Weekly rank\"}}");
        TextView title = dialog.findViewById(R.id.dialog_webview_title);
        // The bridge's effect is polled on the main thread for up to 5000 ms rather than read
        // right away, because it is not assumed to be applied when sendInkeNativeInfo returns.
        LocalServerRule.awaitMain(() -> "Weekly rank".contentEquals(title.getText()), 5000);

        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_webview_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
