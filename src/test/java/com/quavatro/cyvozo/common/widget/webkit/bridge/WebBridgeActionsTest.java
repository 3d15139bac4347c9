/*
 * Each test opens the rank list through WebPages, takes the web view's JavaScript bridge object
 * and feeds it JSON calls as the page would. It then polls the main thread until the screen
 * reacts: title and right-button text, new web screens, the title bar animation, closing, the
 * share sheet and clipboard, sign-in and phone-binding screens, the redeem result, certification
 * screens, and an answer loaded back into the web view. The server rule, and in several tests
 * signIn, set the state the calls run against. Started activities are read from the shadow
 * application in the order they were launched.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import static com.quavatro.cyvozo.testsupport.Views.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Toast;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.webkit.InKeJavaScript;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.common.widget.webkit.WebPages;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.webkit.share.UrlShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's calls through the bridge ({@code InKeJavaScript.sendInkeNativeInfo(json)}) reach the
 * web screen: title, right button, open a link in a new web screen, close the page; calls the
 * bridge cannot read change nothing. (followAnchor, jsPay, updatePreData and shareRedPocketImage do
 * nothing in the app: their execute is empty.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeActionsTest {

    /**
     * The rule runs a local server for each test; openRankList points the app's domains at it
     * before the screen opens.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void pageCallsReachTheScreen() {
        InKeWebActivity activity = WebPages.openRankList(server);
        // bridge returns the object registered under InKeWebView.JS_INTERFACE, so each call goes
        // through the same entry point the page's script uses.
        InKeJavaScript page = WebPages.bridge(activity.findViewById(R.id.webview));
        TextView title = activity.findViewById(androidx.core.R.id.title);
        TextView right = activity.findViewById(R.id.right_txt);

        // Each call names an action and carries a payload; setTitle takes its text from
        // info.title.
        page.sendInkeNativeInfo("{\"action\":\"setTitle\",\"info\":{\"title\":\"Weekly rank\"}}");
        LocalServerRule.awaitMain(() -> "Weekly rank".contentEquals(title.getText()), 5000);

        // The right button's visibility is awaited first, and its text is compared only once it
        // has shown.
        page.sendInkeNativeInfo("{\"action\":\"setTitleRightButton\",\"info\":{\"type\":0,\"text\":\"Rules\"}}");
        LocalServerRule.awaitMain(() -> right.getVisibility() == View.VISIBLE, 5000);
        assertEquals("Rules", right.getText().toString());

        String rules = server.baseUrl() + "/rank-list?tab=rules";
        // openlink reads its address from params.url, not from info.
        page.sendInkeNativeInfo("{\"action\":\"openlink\",\"params\":{\"url\":\"" + rules + "\"}}");
        Intent[] opened = new Intent[1];
        // Polls until a started activity is recorded; the assignment inside the lambda keeps that
        // intent for the checks below.
        LocalServerRule.awaitMain(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertEquals(InKeWebActivity.class.getName(), opened[0].getComponent().getClassName());
        WebKitParam param = (WebKitParam) opened[0].getSerializableExtra("WEBKIT_PARAMS");
        // startsWith rather than equals lets the opened screen's address carry more than the
        // address the page gave.
        assertTrue(param.getUrl(), param.getUrl().startsWith(rules));

        // A full-screen page hides the title bar (it slides out), and brings it back.
        View titleBar = activity.findViewById(com.galleza.ssvoice.R.id.title_bar);
        page.sendInkeNativeInfo("{\"action\":\"setActionBarEnable\",\"info\":{\"show\":false}}");
        // awaitAnimated advances the looper clock in steps, so the delayed slide-out can run to
        // its end.
        awaitAnimated(() -> titleBar.getVisibility() == View.GONE);
        page.sendInkeNativeInfo("{\"action\":\"setActionBarEnable\",\"info\":{\"show\":true}}");
        awaitAnimated(() -> titleBar.getVisibility() == View.VISIBLE);

        page.sendInkeNativeInfo("{\"action\":\"JSClosePage\"}");
        // JSClosePage needs no payload; the finish is awaited like the other effects.
        LocalServerRule.awaitMain(activity::isFinishing, 5000);
    }

    @Test
    public void unreadableCallsChangeNothing() {
        InKeWebActivity activity = WebPages.openRankList(server);
        InKeJavaScript page = WebPages.bridge(activity.findViewById(R.id.webview));
        TextView title = activity.findViewById(androidx.core.R.id.title);

        // Malformed JSON, an unknown action and an empty string go first; none of them may start a
        // screen or close this one.
        page.sendInkeNativeInfo("not json");
        page.sendInkeNativeInfo("{\"action\":\"noSuchAction\",\"info\":{\"title\":\"x\"}}");
        page.sendInkeNativeInfo("");
        // A call the bridge knows, after them: once it has shown, the others have been passed over.
        page.sendInkeNativeInfo("{\"action\":\"setTitle\",\"info\":{\"title\":\"Still here\"}}");
        LocalServerRule.awaitMain(() -> "Still here".contentEquals(title.getText()), 5000);

        assertFalse(activity.isFinishing());
        // getNextStartedActivity returns null when nothing was started, which shows that none of
        // the earlier calls opened a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The page's share call opens the share sheet with the page's channels; copy link copies its link. */
    @Test
    public void pageSharesItsLinkThroughTheShareSheet() {
        server.signIn(RuntimeEnvironment.getApplication(), 7001);
        InKeWebActivity activity = WebPages.openRankList(server);
        InKeJavaScript page = WebPages.bridge(activity.findViewById(R.id.webview));
        String link = server.baseUrl() + "/rank-list?week=12";

        // imageUrls lists the channels the sheet offers; two names here give the sheet's grid two
        // cells.
        page.sendInkeNativeInfo("{\"action\":\"shareUrl\",\"info\":{\"title\":\"Weekly rank\",\"targetUrl\":\""
                + link + "\",\"subject\":\"Share the rank\",\"imageUrls\":[\"qq\",\"url\"]}}");
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof UrlShareDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        // The latest dialog must both be a UrlShareDialog and be showing before it is cast and
        // inspected.
        UrlShareDialog sheet = (UrlShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share the rank", ((TextView) sheet.findViewById(R.id.tv_share_room_subtitle)).getText().toString());
        GridView channels = sheet.findViewById(R.id.share_grid_view);
        assertEquals(2, channels.getAdapter().getCount());

        // Cell 1, the second channel, is the copy-link cell, as its label confirms.
        View copy = channels.getAdapter().getView(1, null, channels);
        assertEquals("复制链接", ((TextView) copy.findViewById(R.id.tv_room_share_item)).getText().toString());
        copy.findViewById(R.id.ll_room_share_item).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The sheet records the channel that was used; after copy link it reports 6.
        assertEquals(6, sheet.getSharePlatform());
    }

    /** A share call without a link: copy link says it could not copy and leaves the clipboard as it was. */
    @Test
    public void aShareWithoutALinkCopiesNothing() {
        server.signIn(RuntimeEnvironment.getApplication(), 7001);
        InKeWebActivity activity = WebPages.openRankList(server);
        InKeJavaScript page = WebPages.bridge(activity.findViewById(R.id.webview));

        // There is no targetUrl and only one channel, so the copy-link cell sits at position 0.
        page.sendInkeNativeInfo("{\"action\":\"shareUrl\",\"info\":{\"title\":\"Weekly rank\",\"imageUrls\":[\"url\"]}}");
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof UrlShareDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        GridView channels = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
        channels.getAdapter().getView(0, null, channels).findViewById(R.id.ll_room_share_item).performClick();
        // The toast is posted through the main looper, so the looper is idled before the latest
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_copy_link_fail),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard starts empty in this test, so hasPrimaryClip being false shows that
        // nothing was copied.
        assertFalse(clipboard.hasPrimaryClip());
    }

    /**
     * The page asks for a sign-in (and is loaded again signed in), a phone binding, and reports a
     * diamond redeem: only a successful one closes it.
     */
    @Test
    public void pageSendsTheUserOnAndClosesAfterARedeem() {
        server.signIn(RuntimeEnvironment.getApplication(), 7001);
        InKeWebActivity activity = WebPages.openRankList(server);
        InKeJavaScript page = WebPages.bridge(activity.findViewById(R.id.webview));
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        String afterLogin = server.baseUrl() + "/rank-list?isLogin=0";
        // webNeedLogin takes the address to load after sign-in from data.url.
        page.sendInkeNativeInfo("{\"action\":\"webNeedLogin\",\"data\":{\"url\":\"" + afterLogin + "\"}}");
        Intent[] opened = new Intent[1];
        LocalServerRule.awaitMain(() -> (opened[0] = app.getNextStartedActivity()) != null, 5000);
        // The login screen is named by its class-name string rather than by a class reference.
        assertEquals("com.quavatro.cyvozo.business.login.ui.dialog.LoginDialogActivity", opened[0].getComponent().getClassName());
        // The login screen signs the user in: the page loads the address it named, now signed in.
        LoginResultModel login = new LoginResultModel();
        login.uid = 7001;
        login.session = "s-7001";
        // Setting a login result is what the login screen does on success; idling lets the web
        // screen react and reload.
        UserManager.getInstance().setLoginResult(login);
        shadowOf(Looper.getMainLooper()).idle();
        String reloaded = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The reloaded address has isLogin=1 where the requested one had isLogin=0, so the screen
        // sets that flag once the user is signed in.
        assertTrue(reloaded, reloaded.startsWith(server.baseUrl() + "/rank-list?isLogin=1"));

        page.sendInkeNativeInfo("{\"action\":\"bindPhone\"}");
        LocalServerRule.awaitMain(() -> (opened[0] = app.getNextStartedActivity()) != null, 5000);
        assertEquals(com.quavatro.cyvozo.business.login.ui.PhoneVerifyActivity.class.getName(), opened[0].getComponent().getClassName());

        // Code 1 reports a failed redeem and code 0 a successful one; the screen finishes, and the
        // toast checked below carries the success text.
        page.sendInkeNativeInfo("{\"action\":\"redeemDiamonds\",\"info\":{\"code\":1,\"message\":\"not enough\"}}");
        page.sendInkeNativeInfo("{\"action\":\"redeemDiamonds\",\"info\":{\"code\":0}}");
        LocalServerRule.awaitMain(activity::isFinishing, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("兑换成功", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
    }

    /** A sign-in call that names no page to open: once signed in, the screen keeps its page. */
    @Test
    public void aSignInCallWithoutAPageKeepsTheScreen() {
        server.signIn(RuntimeEnvironment.getApplication(), 7001);
        InKeWebActivity activity = WebPages.openRankList(server);
        WebView webView = activity.findViewById(R.id.webview);
        String shown = shadowOf(webView).getLastLoadedUrl();

        // With no data.url, the web view's last loaded URL must stay the same after the user signs
        // in.
        WebPages.bridge(webView).sendInkeNativeInfo("{\"action\":\"webNeedLogin\"}");
        LocalServerRule.awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 5000);
        LoginResultModel login = new LoginResultModel();
        login.uid = 7001;
        login.session = "s-7001";
        UserManager.getInstance().setLoginResult(login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    /** Certification calls: the ID upload screen, a Zhima page, the Alipay check answered to the page, WeChat missing. */
    @Test
    public void pageCertificationCallsReachTheApp() {
        server.signIn(RuntimeEnvironment.getApplication(), 7001);
        InKeWebActivity activity = WebPages.openRankList(server);
        WebView webView = activity.findViewById(R.id.webview);
        InKeJavaScript page = WebPages.bridge(webView);
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        // performIdcertificationInfo carries no payload and opens UploadAuthActivity.
        page.sendInkeNativeInfo("{\"action\":\"performIdcertificationInfo\"}");
        Intent[] opened = new Intent[1];
        LocalServerRule.awaitMain(() -> (opened[0] = app.getNextStartedActivity()) != null, 5000);
        assertEquals(com.quavatro.cyvozo.business.commercial.gain.ui.UploadAuthActivity.class.getName(),
                opened[0].getComponent().getClassName());

        String zhima = server.baseUrl() + "/rank-list?certify=zm";
        // Like openlink, zmcertification reads params.url and opens a new web screen on that
        // address.
        page.sendInkeNativeInfo("{\"action\":\"zmcertification\",\"params\":{\"url\":\"" + zhima + "\"}}");
        LocalServerRule.awaitMain(() -> (opened[0] = app.getNextStartedActivity()) != null, 5000);
        WebKitParam param = (WebKitParam) opened[0].getSerializableExtra("WEBKIT_PARAMS");
        assertTrue(param.getUrl(), param.getUrl().startsWith(zhima));

        page.sendInkeNativeInfo("{\"action\":\"isAlipayInstalled\"}");
        // The answer reaches the page as a loaded URL holding the action and data code 0;
        // String.valueOf turns a null last URL into text so that contains cannot throw.
        LocalServerRule.awaitMain(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .contains("{\"action\":\"isAlipayInstalled\",\"data\":{\"code\":0}}"), 5000);

        page.sendInkeNativeInfo("{\"action\":\"wxcertification\"}");
        String missing = activity.getString(R.string.share_fail_not_install_tip);
        // The not-installed message may sit anywhere in the dialog, so shows searches the whole
        // decor view for it.
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), missing), 5000);
    }

    /** Lets the main looper's clock run (the bar waits up to 300 ms and slides for 250 ms) until the condition holds. */
    private static void awaitAnimated(java.util.function.BooleanSupplier condition) {
        // Each poll moves the clock 50 ms before testing, so 11 polls cover the 300 ms wait plus
        // the 250 ms slide, 550 ms in all.
        LocalServerRule.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, 5000);
    }
}
