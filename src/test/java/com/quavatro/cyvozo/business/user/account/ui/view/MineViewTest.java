/*
 * Drives the whole app start against a ReplacementServer and checks what the mine tab shows from
 * the server's "users" and "rooms" tables. The start runs from the launcher through phone-code
 * login to the main screen and its mine tab. Each test seeds its user row, then calls
 * signInToTheMineTab. That method walks StartHost through the screens and reads the SMS code back
 * from the server's "sms" table. A fresh server runs for each test and is stopped in the After
 * method, which also clears the UserManager user.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomActivity;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.start.StartHost;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.PrintWriter;
import java.io.StringWriter;

import stub.server.ReplacementServer;

/** The main screen's mine tab shows the signed-in user as the server knows them. */
@RunWith(RobolectricTestRunner.class)
public class MineViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Collects StartHost's log, which serves as the message of the MainActivity assertion, so a
     * walk that ends elsewhere reports what happened.
     */
    private final StringWriter out = new StringWriter();
    private ReplacementServer server;

    @Before public void startServer() throws Exception { server = new ReplacementServer().start(); }
    @After public void stopServer() {
        // UserManager is reached through getInstance and outlives the test, so the user is cleared
        // before the server goes away.
        UserManager.getInstance().clearUser(); // the user this test signed in
        server.stop();
    }

    /** The app's start with phone 13800000001 (user 100777), ending on the main screen's mine tab. */
    private Activity signInToTheMineTab() throws Exception {
        // The key is "86" followed by the number typed into et_phone below, and the "sms" lookups
        // use the same key; the value is the user id the login should yield.
        server.state().table("accounts").put("8613800000001", "100777");
        // The app's start, signing in with a phone code as a user would; it ends on the main screen.
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(out, true));
        host.openLauncher();
        // walk returns the activity the app settles on; here it must be the login screen holding
        // btn_phone_first.
        Activity login = host.walk(3000, 60000);
        Views.tap(login.findViewById(R.id.btn_phone_first));
        Activity phone = host.walk(1000, 20000);
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000001");
        Views.tap(phone.findViewById(R.id.btn_get_code));
        // The code is never typed by hand: the test waits until the server has recorded an SMS for
        // the key, then copies the stored value into et_code.
        LocalServerRule.awaitMain(() -> server.state().table("sms").containsKey("8613800000001"), 10_000);
        // Lets the app's pending work run for a while before the code is entered.
        StartHost.idle(1000);
        ((EditText) phone.findViewById(R.id.et_code)).setText(server.state().table("sms").get("8613800000001").toString());
        Views.tap(phone.findViewById(R.id.btn_login));
        Activity main = host.walk(3000, 60000);
        assertTrue(out.toString(), main instanceof MainActivity);
        View mineTab = main.findViewById(R.id.main_tab_mine);
        // The tab must be visible before the tap, so a hidden tab fails here rather than in the
        // later checks.
        assertEquals(View.VISIBLE, mineTab.getVisibility());
        Views.tap(mineTab);
        return main;
    }

    @Test
    public void mineTabShowsTheSignedInUserFromTheServer() throws Exception {
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        Activity main = signInToTheMineTab();

        TextView name = main.findViewById(R.id.user_name);
        TextView id = main.findViewById(R.id.user_id);
        // The name fills in from the users row's "nick" after the tab loads, hence the wait
        // instead of an immediate read.
        LocalServerRule.awaitMain(() -> "Moon".contentEquals(name.getText()), 10_000);
        // Only the ending is required, so any label before the id is allowed.
        assertTrue(id.getText().toString(), id.getText().toString().endsWith("100777"));
    }

    /** "My room" makes the user's room (another user's room is there already) and opens it. */
    @Test
    public void myRoomMakesTheUsersRoomAndOpensIt() throws Exception {
        // Unlike the first test, this user row also carries "real_name" true.
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").put("real_name", true).toString());
        // Room 500 belongs to creator 200, not to 100777, so "My room" must make a new room rather
        // than open this one.
        server.state().table("rooms").put("500", new JSONObject().put("id", "500").put("name", "Star's room")
                .put("creator_id", 200).put("live_type", "audiolive").toString());
        Activity main = signInToTheMineTab();
        Views.tap(main.findViewById(R.id.mine_room_group));

        // A one-element array lets the lambda keep the last Intent it inspected, since a lambda
        // cannot assign a local variable.
        Intent[] room = new Intent[1];
        // getNextStartedActivity takes each recorded Intent off the queue as it polls, so other
        // started activities are skipped until the AudioRoomActivity one appears.
        LocalServerRule.awaitMain(() -> (room[0] = shadowOf(main).getNextStartedActivity()) != null && room[0].getComponent() != null
                && AudioRoomActivity.class.getName().equals(room[0].getComponent().getClassName()), 10_000);
        // The new room is expected under id "1001" with the signed-in user as creator.
        assertEquals(100777, new JSONObject(server.state().table("rooms").get("1001").toString()).getInt("creator_id"));
    }
}
