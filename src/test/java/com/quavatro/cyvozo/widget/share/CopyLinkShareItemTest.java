/*
 * Walks the gift board screens as a user would. A plain activity opens the contributor board for a
 * live room whose host is 7500, and that board's total contributor button opens the total board.
 * The total board's title bar share button then opens the share sheet. Each activity is built by
 * Robolectric from the intent the previous one started. The test waits for the sheet and its share
 * address, taps the fourth item and checks that the clipboard holds a web link naming the host.
 */
package com.quavatro.cyvozo.widget.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.newcontributor.normalcontributor.activity.GiftNormalContributorActivity;
import com.quavatro.cyvozo.newcontributor.totalcontributor.activity.GiftTotalContributorActivity;
import com.quavatro.cyvozo.newcontributor.widget.share.GiftContributorShareDialog;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The share sheet of a host's total gift board: its "copy link" item puts the board's link on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class CopyLinkShareItemTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void copyLinkPutsTheBoardLinkOnTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7401);

        // The bare Activity only gives gotoGiftContributor a context to start from; the intent it
        // starts is read back with getNextStartedActivity.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        UserModel host = new UserModel();
        // The host id 7500 is what the copied link must contain at the end.
        host.id = 7500;
        host.nick = "Host";
        LiveModel live = new LiveModel();
        live.id = "room-1";
        live.creator = host;
        DMGT.gotoGiftContributor(profile, live, 1);
        Activity board = Robolectric.buildActivity(GiftNormalContributorActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().visible().get();
        // Under Robolectric the click only records the started intent; the total board is built
        // from that intent on the next lines.
        board.findViewById(R.id.total_contributor_tv).performClick();
        Intent intent = shadowOf(board).getNextStartedActivity();
        Activity total = Robolectric.buildActivity(GiftTotalContributorActivity.class, intent).setup().visible().get();
        ViewGroup container = total.findViewById(R.id.container);
        // The share button shares the board once the server's board has arrived (a tap before does
        // nothing): tap again after the button's fast-tap pause until the sheet opens.
        View share = ((GlobalTitleBar) container.findViewById(R.id.titlebar)).getRbtn();
        LocalServerRule.awaitMain(() -> {
            // idleFor also moves the looper's clock forward by the interval, so the pause passes
            // without real waiting. The loop ends once the newest dialog is the gift board's share
            // sheet, or fails after 10 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickUtils.DEFAULT_INTERVAL));
            share.performClick();
            return ShadowDialog.getLatestDialog() instanceof GiftContributorShareDialog;
        }, 10_000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet asks the server for the share address as it opens; its items share it once it has arrived.
        LocalServerRule.awaitMain(() -> ReflectionHelpers.getField(sheet, "shareParam") != null, 10_000);

        GridLayout items = sheet.findViewById(R.id.widget_share_container_grid);
        // The copy item is taken as the grid's fourth child; if the order differs, the next
        // assertion reports the item's actual text.
        TextView copy = (TextView) items.getChildAt(3);
        assertTrue(copy.getText().toString(), copy.getText().toString().equals(app.getString(R.string.share_copy_link)));
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip gives null when nothing was copied, and the test then fails here with
        // NullPointerException.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the scheme prefix and the host id are checked, not the whole address.
        assertTrue(copied, copied.startsWith("http") && copied.contains("7500"));
    }
}
