package com.quavatro.cyvozo.common.widget.webkit.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.webkit.InKeJavaScript;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.common.widget.webkit.WebPages;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page's calls through the bridge ({@code InKeJavaScript.sendInkeNativeInfo(json)}) reach the
 * web screen: title, right button, open a link in a new web screen, close the page; calls the
 * bridge cannot read change nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeActionsTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void pageCallsReachTheScreen() {
        InKeWebActivity activity = WebPages.openRankList(server);
        InKeJavaScript page = WebPages.bridge(activity.findViewById(R.id.webview));
        TextView title = activity.findViewById(androidx.core.R.id.title);
        TextView right = activity.findViewById(R.id.right_txt);

        page.sendInkeNativeInfo("{\"action\":\"setTitle\",\"info\":{\"title\":\"Weekly rank\"}}");
        LocalServerRule.awaitMain(() -> "Weekly rank".contentEquals(title.getText()), 5000);

        page.sendInkeNativeInfo("{\"action\":\"setTitleRightButton\",\"info\":{\"type\":0,\"text\":\"Rules\"}}");
        LocalServerRule.awaitMain(() -> right.getVisibility() == View.VISIBLE, 5000);
        assertEquals("Rules", right.getText().toString());

        String rules = server.baseUrl() + "/rank-list?tab=rules";
        page.sendInkeNativeInfo("{\"action\":\"openlink\",\"params\":{\"url\":\"" + rules + "\"}}");
        Intent[] opened = new Intent[1];
        LocalServerRule.awaitMain(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertEquals(InKeWebActivity.class.getName(), opened[0].getComponent().getClassName());
        WebKitParam param = (WebKitParam) opened[0].getSerializableExtra("WEBKIT_PARAMS");
        assertTrue(param.getUrl(), param.getUrl().startsWith(rules));

        page.sendInkeNativeInfo("{\"action\":\"JSClosePage\"}");
        LocalServerRule.awaitMain(activity::isFinishing, 5000);
    }

    @Test
    public void unreadableCallsChangeNothing() {
        InKeWebActivity activity = WebPages.openRankList(server);
        InKeJavaScript page = WebPages.bridge(activity.findViewById(R.id.webview));
        TextView title = activity.findViewById(androidx.core.R.id.title);

        page.sendInkeNativeInfo("not json");
        page.sendInkeNativeInfo("{\"action\":\"noSuchAction\",\"info\":{\"title\":\"x\"}}");
        page.sendInkeNativeInfo("");
        // A call the bridge knows, after them: once it has shown, the others have been passed over.
        page.sendInkeNativeInfo("{\"action\":\"setTitle\",\"info\":{\"title\":\"Still here\"}}");
        LocalServerRule.awaitMain(() -> "Still here".contentEquals(title.getText()), 5000);

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
