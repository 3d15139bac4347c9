/*
 * Drives the campaign panel from a real room. openPanel seeds one type-3 banner row that jumps to
 * page, enters the club room, then taps the first banner and scans the shown dialogs until one
 * holds a CampaignPanelView. It waits for the panel's WebView to load the page and returns the
 * dialog that holds that very panel. The tests then push script messages through the page bridge,
 * or build a web history and send a back key, and read the results from the WebView's shadow.
 */
package com.quavatro.cyvozo.business.audio.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSeatsTest;
import com.quavatro.cyvozo.common.widget.campaign.BannerLayout;
import com.quavatro.cyvozo.common.widget.webkit.WebPages;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's campaign banner (the server's type-3 banners) opens the campaign panel: its page
 * loads under the campaign title bar, whose right button the page sets and a tap reports back.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignPanelViewTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Enters a club room whose campaign banner leads to page, taps it and waits for the page in the panel. */
    private Dialog openPanel(String page) throws Exception {
        // The row is stored as a JSON string with an empty picture, so only the jump URL matters
        // to the tests.
        server.state().table("banners").put("1", new JSONObject().put("id", 1).put("type", 3)
                .put("pic", "").put("jmp_url", page).toString());
        Activity room = AudioRoomSeatsTest.enterClubRoom(server, 200);

        CampaignPanelView[] panel = new CampaignPanelView[1];
        // Each round looks for the banner list and taps its first item until a panel is found;
        // after that it stops tapping and only checks the dialogs.
        LocalServerRule.awaitMain(() -> {
            BannerLayout banners = Views.find(room.getWindow().getDecorView(), BannerLayout.class);
            ViewGroup list = banners == null ? null : Views.find(banners, androidx.recyclerview.widget.RecyclerView.class);
            if (panel[0] == null && list != null && list.getChildCount() > 0) {
                Views.tap(list.getChildAt(0));
            }
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs count, so a panel left over in a dismissed dialog is
                // ignored.
                if (shown.isShowing() && panel[0] == null) {
                    panel[0] = Views.find(shown.getWindow().getDecorView(), CampaignPanelView.class);
                }
            }
            return panel[0] != null;
        }, 10_000);
        WebView web = Views.find(panel[0], WebView.class);
        // The panel is only handed back once its WebView has loaded exactly the banner's URL.
        LocalServerRule.awaitMain(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 10_000);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Compared by identity, so the dialog returned holds the same panel instance found
            // above.
            if (shown.isShowing() && Views.find(shown.getWindow().getDecorView(), CampaignPanelView.class) == panel[0]) {
                return shown;
            }
        }
        // Fails the test when no showing dialog still holds the panel.
        throw new AssertionError("no panel dialog");
    }

    @Test
    public void theRoomsBannerOpensThePanelAndTheTitleBarAnswersThePage() throws Exception {
        String page = server.baseUrl() + "/rank-list";
        CampaignPanelView panel = Views.find(openPanel(page).getWindow().getDecorView(), CampaignPanelView.class);
        WebView web = Views.find(panel, WebView.class);

        // The page's script asks for its right title button (the campaign bar reads it under "button").
        WebPages.bridge(web).sendInkeNativeInfo("{\"action\":\"setTitleRightButton\",\"button\":{\"type\":0,\"text\":\"Rules\"}}");
        View rules = Views.find(panel, ActionTitleBar.class).findViewById(R.id.text_action);
        LocalServerRule.awaitMain(() -> Views.shows(panel, "Rules"), 10_000);
        Views.tap(rules);
        // The page learns of the tap through a load whose URL names onTitleRightButtonClick.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("onTitleRightButtonClick"));
    }

    @Test
    public void oneBackPressGoesOnePageBackAndKeepsThePanel() throws Exception {
        String page = server.baseUrl() + "/rank-list";
        Dialog dialog = openPanel(page);
        WebView web = Views.find(dialog.getWindow().getDecorView(), WebView.class);
        // Three history entries give the WebView somewhere to go back to, so a back press can step
        // back without closing the panel.
        shadowOf(web).pushEntryToHistory(page); // the page, then two links the user followed on it
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "/rank-rules");
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "/rank-prizes");
        // A down and an up event together make one back press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Exactly one step back is taken and the dialog stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isShowing());
    }
}
