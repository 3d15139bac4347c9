/*
 * Runs voice-room flows end to end under Robolectric against the LocalServerRule server. The
 * @Before step seeds users 100777 and 200, room 500 with its two members, signs in as 100777 and
 * shows MainActivity. Each test routes to a room with DMGT.gotoRoom, catches the started intent
 * with nextStarted and builds AudioRoomActivity from it. It then polls with awaitMain until the
 * views or the server's tables show the expected effect. The plug helper reads the application's
 * whole toast list, so its answers accumulate within a test. The locked-room case seeds its own
 * room and password.
 */
package com.quavatro.cyvozo.business.audio.audience.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatro.cyvozo.business.audio.lock.ui.InputRoomPasswordDialog;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Entering a voice room from the signed-in main screen through DMGT's room route; the room listens for the headset and leaves by its back button into a floating room. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Kept as a controller so that a test can pause, stop and later restart the main screen.
     */
    private ActivityController<MainActivity> mainScreen;
    /**
     * The activity itself, whose shadow lists the intents it started.
     */
    private Activity main;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        // Table values are stored as JSON text and keyed by id as a string.
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("users").put("200", new JSONObject().put("id", 200).put("nick", "Star").toString());
        server.state().table("rooms").put("500", new JSONObject().put("id", "500").put("name", "Moonlight Lounge")
                .put("creator_id", 200).put("live_type", "audiolive").toString());
        // Two members, which the users bar later shows as a count ending in 2.
        server.state().table("room_members").put("500", new JSONArray().put(200).put(100777));
        Application app = RuntimeEnvironment.getApplication();
        server.signIn(app, 100777);
        LocalServerRule.launcherDone(app);
        // visible() attaches the window, so the floating room can later be found and be shown on
        // this screen.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = mainScreen.get();
    }

    /**
     * Inside the polling loop, drains the main screen's started intents and skips any for other
     * screens, until one names the wanted class or 10 seconds pass. Skipped intents are consumed
     * and are not seen again.
     */
    private Intent nextStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        LocalServerRule.awaitMain(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            // The component check lets implicit intents, which carry no class name, through
            // without a null dereference.
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    @Test
    public void theRouteOpensTheRoomWithItsNameAndTheServerRecordsTheEnter() {
        DMGT.gotoRoom(main, "500", FromRegistry.INSTANCE.getMy());
        // The room is built from the routed intent as the system would start it, then set up and
        // made visible.
        Activity room = Robolectric.buildActivity(AudioRoomActivity.class, nextStarted(AudioRoomActivity.class)).setup().visible().get();

        // The name shows only after the server answers, so the view and its text are polled rather
        // than read once.
        LocalServerRule.awaitMain(() -> room.findViewById(R.id.tv_name) != null
                && "Moonlight Lounge".equals(((TextView) room.findViewById(R.id.tv_name)).getText().toString()), 10_000);
        // The users bar counts the room's users as the server lists them.
        LocalServerRule.awaitMain(() -> ((TextView) room.findViewById(R.id.tv_num)).getText().toString().endsWith(" 2"), 10_000);
        // The entry is recorded asynchronously. These loose checks look for the report key and the
        // room id anywhere in the table's text.
        LocalServerRule.awaitMain(() -> server.state().table("room_reports").toString().contains("enter_report"), 10_000);
        assertTrue(server.state().table("room_reports").toString().contains("500"));
    }

    @Test
    public void aHeadsetPluggedInWhileInTheRoomIsToldUntilTheRoomCloses() {
        DMGT.gotoRoom(main, "500", FromRegistry.INSTANCE.getMy());
        ActivityController<AudioRoomActivity> room = Robolectric.buildActivity(AudioRoomActivity.class, nextStarted(AudioRoomActivity.class)).setup();
        // The first broadcast reports the unplugged state, and no headset toast may result from
        // it.
        assertEquals("[]", plug(0)); // the state at entering is told by no toast
        assertEquals("[耳机已插入]", plug(1));

        // After the room is destroyed, unplugging adds nothing, so the list still holds only the
        // one earlier toast.
        room.pause().stop().destroy();
        assertEquals("[耳机已插入]", plug(0));
    }

    /** The room's back button leaves it floating over the main screen; a tap on the floating room returns to it. */
    @Test
    public void theBackButtonLeavesTheRoomFloatingOverTheMainScreenAndATapReturnsToIt() {
        DMGT.gotoRoom(main, "500", FromRegistry.INSTANCE.getMy());
        ActivityController<AudioRoomActivity> room = Robolectric.buildActivity(AudioRoomActivity.class, nextStarted(AudioRoomActivity.class)).setup().visible();
        // The main screen is paused and stopped, as the system would do while the room covers it,
        // so that it can be restarted later.
        mainScreen.pause().stop();
        // The back button may not be in the tree yet, so each poll searches the decor view for it.
        // Once found, 600 ms of looper time is run before the tap. Polling ends when the room is
        // finishing.
        LocalServerRule.awaitMain(() -> {
            ImageButton back = Views.find(room.get().getWindow().getDecorView(), ImageButton.class, R.id.btn_back);
            if (back != null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Views.tap(back);
            }
            return room.get().isFinishing();
        }, 10_000);
        // Robolectric does not drive the lifecycle after finish, so the finished room is taken
        // down by hand before the main screen returns.
        room.pause().stop().destroy();
        mainScreen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle(); // the main screen is drawn

        // The floating room is found by the room's name inside the main screen's content view.
        // isShown also requires every ancestor to be visible.
        View floating = Views.withText(main.findViewById(android.R.id.content), "Moonlight Lounge");
        assertTrue(floating.isShown());
        Views.tap(floating);
        Intent again = nextStarted(AudioRoomActivity.class);
        // The room travels as a parcelable under live_info inside the bundle_extra bundle. The tap
        // must rebuild it for room 500.
        LiveParcelableParam live = again.getBundleExtra("bundle_extra").getParcelable("live_info");
        assertEquals("500", live.toLiveModel().id);
    }

    /** Sends a plug broadcast; answers the headset toasts shown so far. */
    private static String plug(int state) {
        // A real broadcast reaches any receiver registered with the application. Delivery is
        // queued on the main looper, so idle() runs it before the toasts are read.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> told = new ArrayList<>();
        // The list holds every toast shown since the test began, so calling plug(0), plug(1),
        // plug(0) still yields one entry if only the plug-in produced a toast.
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // Toasts without a custom view have no text to read and are skipped. Only messages
            // with the headset prefix are kept, so unrelated toasts do not affect the comparisons.
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.message);
            if (text != null && text.getText().toString().startsWith("耳机")) {
                told.add(text.getText().toString());
            }
        }
        return told.toString();
    }

    @Test
    public void aWrongPasswordForALockedRoomShowsTheServersMessageAndKeepsTheRoomClosed() throws Exception {
        // Room 501 is seeded here rather than in @Before, so only this test has a
        // password-protected room.
        server.state().table("rooms").put("501", new JSONObject().put("id", "501").put("name", "Night Owls")
                .put("creator_id", 200).put("live_type", "audiolive").toString());
        server.state().table("room_passwords").put("501", "123456");
        // The route asks for the password instead of starting the room. The dialog is found among
        // all shown dialogs, and the last match wins.
        DMGT.gotoRoom(main, "501", FromRegistry.INSTANCE.getMy());
        InputRoomPasswordDialog[] prompt = new InputRoomPasswordDialog[1];
        LocalServerRule.awaitMain(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof InputRoomPasswordDialog) {
                    prompt[0] = (InputRoomPasswordDialog) shown;
                }
            }
            return prompt[0] != null;
        }, 10_000);
        InputRoomPasswordDialog dialog = prompt[0];

        ((TextView) dialog.findViewById(R.id.lock_password)).setText("654321");
        // The tips text changes only after the server answers the wrong password, hence the poll.
        Views.tap(dialog.findViewById(R.id.lock_confirm));
        TextView tips = dialog.findViewById(R.id.lock_tips);
        LocalServerRule.awaitMain(() -> "Wrong password, please try again".equals(tips.getText().toString()), 10_000);

        // After the refusal the dialog stays open and its password is empty again.
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.getPassword());
        // Drains every intent the main screen started. None may name AudioRoomActivity.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(AudioRoomActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
