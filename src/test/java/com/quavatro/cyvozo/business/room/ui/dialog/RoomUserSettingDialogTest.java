/*
 * Tests the settings sheet a room's host or admin opens on a user, and the admin list behind it,
 * against the local server rule. Setup seeds user 42 as an admin who is also forbidden to chat in
 * room 300, and signs in user 7. enterRoomCreatedBy then decides whether 7 is the host. The last
 * test goes through a room with two seated users. It opens the sheet from a seat's card and checks
 * that making and removing an admin, and taking the user off the mic, reach the server.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSeatsTest;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.union.UnionLinkUserView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The sheet a room's host or admin opens on a user (DMGT.showRoomUserSetting), and the admin list it leads to. */
@RunWith(RobolectricTestRunner.class)
public class RoomUserSettingDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Activity activity;
    private UserModel mira;

    @Before
    public void inRoom300() throws Exception {
        server.state().table("users").put("42", new JSONObject().put("id", 42).put("nick", "Mira").toString());
        // Mira is already an admin, so the admin list later holds one entry.
        server.state().table("room_admins").put("42", Boolean.TRUE);
        // Forbidden entries are keyed by live id and user id, "300:42". This makes the sheet offer
        // to lift the ban.
        server.state().table("room_forbidden").put("300:42", Boolean.TRUE);
        server.signIn(RuntimeEnvironment.getApplication(), 7);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mira = new UserModel();
        mira.id = 42;
        mira.nick = "Mira";
    }

    @After
    public void leave() {
        // RoomManager's current live is shared state; clearing it keeps one test's room out of the
        // next.
        RoomManager.ins().currentLive = null;
    }

    private void enterRoomCreatedBy(int creatorUid) {
        LiveModel live = new LiveModel();
        live.id = "300";
        live.creator = new UserModel();
        live.creator.id = creatorUid;
        // Both managers get the same live, so code that reads either one sees the same creator.
        ClubManager.getInstance().setCurrentLive(live);
        RoomManager.ins().currentLive = live;
    }

    private Dialog openSheet() {
        DMGT.showRoomUserSetting(activity, mira);
        // Idling the main looper lets the sheet lay out before its views are read.
        shadowOf(Looper.getMainLooper()).idle(); // the sheet is drawn
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theHostLiftsAForbiddenUsersBanAndOpensTheAdminList() {
        enterRoomCreatedBy(7);
        Dialog sheet = openSheet();
        TextView forbid = sheet.findViewById(R.id.txt_reportorfbchat);
        // The row reads "Allow to chat" for a forbidden user, so the test waits until the sheet
        // reflects Mira's ban.
        LocalServerRule.awaitMain(() -> "Allow to chat".contentEquals(forbid.getText()), 10_000);
        Views.tap(forbid);
        // The server lifts the ban before its answer closes the sheet on the main thread.
        LocalServerRule.awaitMain(() -> !server.state().table("room_forbidden").containsKey("300:42") && !sheet.isShowing(), 10_000);

        // The first sheet has closed, so a fresh one is opened to reach the admin list.
        Views.tap(openSheet().findViewById(R.id.txt_managelist));
        Dialog admins = ShadowDialog.getLatestDialog();
        assertTrue(admins instanceof AdminListDialog);
        TextView count = admins.findViewById(R.id.tv_admin_count);
        // One seeded admin out of a limit of five.
        LocalServerRule.awaitMain(() -> "Room admins (1/5)".contentEquals(count.getText()), 10_000);
        ListView list = admins.findViewById(R.id.lv_admins);
        // The row view is built straight from the adapter, so the name can be read without the
        // list being laid out.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_username);
        assertTrue(name.getText().toString().contains("Mira"));
    }

    @Test
    public void theAdminListStaysClosedForAViewerWhoIsNotTheHost() {
        // With creator 99, signed-in user 7 is not the host.
        enterRoomCreatedBy(99);
        Dialog sheet = openSheet();
        Views.tap(sheet.findViewById(R.id.txt_managelist));
        LocalServerRule.awaitMain(() -> !sheet.isShowing(), 5_000);

        // The sheet closed and nothing new opened, so the latest dialog is still this sheet.
        assertSame(sheet, ShadowDialog.getLatestDialog());
    }
    /** Taps the seat's head, then the card's admin button: the settings sheet. */
    private static Dialog openSheetFromTheSeat(View head) {
        // Each round advances the main clock by 1.1 s before tapping the head, repeating until the
        // latest dialog is the owner's card.
        LocalServerRule.awaitMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Views.tap(head);
            return ShadowDialog.getLatestDialog() instanceof MyRoomUserInfoDialog;
        }, 10_000);
        View admin = ShadowDialog.getLatestDialog().findViewById(R.id.img_admin);
        // The admin button is tapped only after it turns visible. The dialog returned is whatever
        // that tap opened last.
        LocalServerRule.awaitMain(() -> admin.getVisibility() == View.VISIBLE, 10_000);
        Views.tap(admin);
        return ShadowDialog.getLatestDialog();
    }

    /** The owner's sheet for a seated user (tap the user, then the card's admin button): each row has its word; the admin row makes and removes an admin; the mic row takes him off his seat. */
    @Test
    public void theOwnersSheetForASeatedUserNamesEachRowMakesAndRemovesAnAdminAndTakesHimOffTheMic() throws Exception {
        Activity room = AudioRoomSeatsTest.enterOwnRoomWithTwoSeated(server);
        View seat = Views.withText(room.getWindow().getDecorView(), "Comet");
        // The nick's text view sits inside the seat, so walking up its parents reaches the seat
        // view that holds the head.
        while (!(seat instanceof UnionLinkUserView)) {
            seat = (View) seat.getParent();
        }
        View head = seat.findViewById(R.id.unionUserHeadView);
        View sheet = openSheetFromTheSeat(head).getWindow().getDecorView();
        for (String row : new String[]{"Make admin", "Admin list", "Take off the mic", "Forbid to chat", "Remove from room", "Add to blacklist", "Cancel"}) {
            assertTrue(row, Views.shows(sheet, row));
        }
        // The server keys the new admin entry as "300", the seated user's id as the test reads it.
        Views.tap(Views.withText(sheet, "Make admin"));
        // The sheet reads the app's admin list, which the app reloads once the server made the admin.
        LocalServerRule.awaitMain(() -> server.state().table("room_admins").containsKey("300")
                && AudioEngineManager.getInstance().isRoomManager(300), 10_000);

        // The reopened sheet now offers "Remove as admin" in place of "Make admin".
        Views.tap(Views.withText(openSheetFromTheSeat(head).getWindow().getDecorView(), "Remove as admin"));
        LocalServerRule.awaitMain(() -> !server.state().table("room_admins").containsKey("300"), 10_000);

        Views.tap(Views.withText(openSheetFromTheSeat(head).getWindow().getDecorView(), "Take off the mic"));
        // Taking the user off the mic asks for confirmation. "End link" confirms it, after which
        // the server's seat entry "510:2" is expected to be gone.
        Views.tap(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "End link"));
        LocalServerRule.awaitMain(() -> !server.state().table("room_seats").containsKey("510:2"), 10_000);
    }
}
