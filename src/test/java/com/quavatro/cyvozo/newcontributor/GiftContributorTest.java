/*
 * setUp seeds a host and five viewers on the local server, each sending gift 11 in room 510 to the
 * host, so the board's order is known. openBoard enters the host's club room through the audio
 * room test's helper, taps the top-three strip and builds the normal board from the intent that
 * tap started. header waits until the list holds its header plus the expected rows, lays it out
 * and returns the header view. The tests then go on to the total board, its share sheet and
 * poster, the Weibo item, a hidden board, and hiding the viewer's own name.
 */
package com.quavatro.cyvozo.newcontributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.thirdpartyentryui.SinaAssistActivity;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSeatsTest;
import com.quavatro.cyvozo.common.widget.view.GlobalTitleBar;
import com.quavatro.cyvozo.newcontributor.normalcontributor.activity.GiftNormalContributorActivity;
import com.quavatro.cyvozo.newcontributor.totalcontributor.activity.GiftTotalContributorActivity;
import com.quavatro.cyvozo.newcontributor.widget.share.GiftContributorShareDialog;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The gift contributor boards of a host, opened from the top three's portraits in the host's voice room. */
@RunWith(RobolectricTestRunner.class)
public class GiftContributorTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * The host whose room and boards are opened; every seeded gift names it as receiver.
     */
    private static final int HOST = 7500;
    private static final int ME = 100777; // the room's viewer

    @Before
    public void setUp() throws Exception {
        server.state().table("users").put(String.valueOf(HOST), new JSONObject().put("id", HOST).put("nick", "Host").toString());
        String[] nicks = {"Me", "Amy", "Bob", "Cat", "Dan"};
        for (int i = 0; i < nicks.length; i++) {
            // Ids run from 100777 for Me to 100781 for Dan; costs come to Amy 900, Bob 800, Cat
            // 700, Dan 600 and Me 10.
            int id = ME + i;
            server.state().table("users").put(String.valueOf(id),
                    new JSONObject().put("id", id).put("nick", nicks[i]).toString());
            // Amy gave most, then Bob, Cat, Dan; Me gave least.
            send(id, i == 0 ? 10 : 1000 - i * 100);
        }
    }

    private void send(int from, int cost) throws Exception {
        // Keys are System.nanoTime() zero-padded to 19 digits, the width of the largest long, so
        // for non-negative values the keys sort as strings in send order.
        server.state().table("gift_sends").put(String.format("%019d", System.nanoTime()), new JSONObject()
                .put("gift_id", 11).put("liveid", "510").put("rcv", HOST).put("number", 1).put("cost", cost)
                .put("from", from).put("time", System.currentTimeMillis()).toString());
    }

    /** Opens the board as a viewer does: in the host's voice room, a tap on its top three's portraits. */
    private Activity openBoard() throws Exception {
        Activity room = AudioRoomSeatsTest.enterClubRoom(server, HOST);
        // The room loads asynchronously, so this waits until the top-three strip exists and is
        // shown before tapping it.
        LocalServerRule.awaitMain(() -> room.findViewById(R.id.whole_item) != null && room.findViewById(R.id.whole_item).isShown(), 10_000);
        Views.tap(room.findViewById(R.id.whole_item));
        // Under Robolectric the tap only records the started intent, so the board is built from it
        // and made visible so that taps and isShown checks work.
        return Robolectric.buildActivity(GiftNormalContributorActivity.class, shadowOf(room).getNextStartedActivity()).setup().visible().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The board's list once loaded (its header, then the rows below the top three), laid out. */
    private static View header(View page, int rows) {
        RecyclerView list = page.findViewById(R.id.gift_contributor_normal_recycleview);
        // 1 + rows: one header item holding the top three, then one row per sender below them.
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == 1 + rows, 10_000);
        // Layout at 1080x1920 makes the list bind its holders so position 0 can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void theBoardShowsTheTopSendersAndItsTotalBoardSharesAPoster() throws Exception {
        Activity board = openBoard();
        // The top three in the header; below them Dan, then the signed-in user.
        View top = header(board.findViewById(R.id.viewpager), 2);
        // Names are matched with contains, which allows for other text around the nick.
        assertTrue(text(top, R.id.gift_contributor_top_one_name_tv).contains("Amy"));
        assertTrue(text(top, R.id.gift_contributor_top_two_name_tv).contains("Bob"));
        assertTrue(text(top, R.id.gift_contributor_top_three_name_tv).contains("Cat"));

        // The total board also opens only as a recorded intent and is built from it, as in
        // openBoard.
        Views.tap(board.findViewById(R.id.total_contributor_tv));
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(GiftTotalContributorActivity.class.getName(), intent.getComponent().getClassName());
        Activity total = Robolectric.buildActivity(GiftTotalContributorActivity.class, intent).setup().visible().get();
        ViewGroup container = total.findViewById(R.id.container);
        // The total board's list is awaited with two rows past its header as well, Amy first.
        assertTrue(text(header(container, 2), R.id.gift_contributor_top_one_name_tv).contains("Amy"));

        // The title bar's share button opens the share sheet; its poster item opens the poster of the top three.
        Views.tap(((GlobalTitleBar) container.findViewById(R.id.titlebar)).getRbtn());
        // The sheet shows asynchronously, so this waits until the latest dialog is the share
        // sheet.
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof GiftContributorShareDialog, 10_000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // (The sheet asks the server for the share address as it opens; the poster carries it.)
        LocalServerRule.awaitMain(() -> ReflectionHelpers.getField(sheet, "shareParam") != null, 10_000);
        GridLayout items = sheet.findViewById(R.id.widget_share_container_grid);
        // The poster layout stays hidden inside the sheet; the same id is shown in the poster
        // dialog checked below.
        assertEquals(View.GONE, sheet.findViewById(R.id.gift_contributor_share_llyt).getVisibility());
        // Child 4 of the share grid is the item that opens the poster; the Weibo test taps child
        // 5.
        Views.tap(items.getChildAt(4));
        // A latest dialog other than the sheet is the poster.
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() != sheet, 10_000);
        Dialog poster = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, poster.findViewById(R.id.gift_contributor_share_llyt).getVisibility());
        // The poster names the host, seeded with nick Host in setUp.
        assertEquals("Host", text(poster.getWindow().getDecorView(), R.id.contributor_share_nick_tv));
        // Three entries, matching the top three senders.
        assertEquals(3, ((RecyclerView) poster.findViewById(R.id.contributor_share_recycleview)).getAdapter().getItemCount());
    }

    /** With Weibo installed, the board's share sheet's Weibo item opens the Weibo share screen. */
    @Test
    public void theShareSheetsWeiboItemOpensTheWeiboShare() throws Exception {
        // A package named com.sina.weibo in the shadow package manager lets the app see Weibo as
        // installed.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        Activity board = openBoard();
        // Called only to wait for the board to load before tapping; its return value is not used.
        header(board.findViewById(R.id.viewpager), 2);
        Views.tap(board.findViewById(R.id.total_contributor_tv));
        Activity total = Robolectric.buildActivity(GiftTotalContributorActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().visible().get();
        ViewGroup container = total.findViewById(R.id.container);
        header(container, 2);
        Views.tap(((GlobalTitleBar) container.findViewById(R.id.titlebar)).getRbtn());
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof GiftContributorShareDialog, 10_000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        LocalServerRule.awaitMain(() -> ReflectionHelpers.getField(sheet, "shareParam") != null, 10_000);
        // Child 5 of the share grid is the Weibo item.
        Views.tap(((GridLayout) sheet.findViewById(R.id.widget_share_container_grid)).getChildAt(5));
        // The Weibo screen is started for a result from the total board, so it is read from that
        // activity's started-for-result queue.
        LocalServerRule.awaitMain(() -> shadowOf(total).peekNextStartedActivityForResult() != null, 10_000);
        assertEquals(SinaAssistActivity.class.getName(),
                shadowOf(total).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** While the host hides the boards, a viewer's tap on the total board opens nothing. */
    @Test
    public void aHiddenTotalBoardStaysClosedToViewers() throws Exception {
        // Marks the host's boards as hidden on the server before the board is opened.
        server.state().table("rank_hidden").put(String.valueOf(HOST), true);
        Activity board = openBoard();
        header(board.findViewById(R.id.viewpager), 2);
        Views.tap(board.findViewById(R.id.total_contributor_tv));
        // null means the tap started no activity.
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    /** On the board the viewer hides their own name: asked to hide it, they are then shown hidden and told so. */
    @Test
    public void hidingMyNameIsAskedForAndReportedAsHidden() throws Exception {
        Activity board = openBoard();
        header(board.findViewById(R.id.viewpager), 2);
        // Tapping the hide switch first shows a confirmation dialog rather than hiding at once.
        Views.tap(board.findViewById(R.id.news_room_contributor_dialog_hide_content_switch));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's text is looked up from its window's decor view.
        assertEquals(ResourceUtils.getString(R.string.hide_contribution_tip), text(ask.getWindow().getDecorView(), R.id.txt_content));
        Views.tap(ask.findViewById(R.id.btn_confirm));
        // Waits for the viewer's own row to show the hidden icon after the confirmation.
        LocalServerRule.awaitMain(() -> board.findViewById(R.id.gift_new_contributor_self_secret_iv).isShown(), 10_000);
        // The toast has a custom view, so its text is read from the message TextView inside it.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(ResourceUtils.getString(R.string.new_hide_contribution_success),
                ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
    }
}
