/*
 * Runs the app end to end with StartHost against a ReplacementServer, which starts and stops
 * around each test while the host keeps its files in a temporary folder. An account maps the phone
 * to user 100777, and users 8 (Amy) and 9 (Bob) exist. After the launcher and phone sign-in,
 * chat() sends one text to each user from their profile and waits until the server stores it. The
 * Messages tab must then list both, Amy's row must show no unread mark, and tapping that row must
 * start IMChatRoomActivity for user 8.
 */
package com.quavatro.cyvozo.business.imchat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity;
import com.quavatro.cyvozo.business.imchat.ui.messages.MessageInputView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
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

/** The main screen's Messages tab lists the conversations the user had, from the chat store. */
@RunWith(RobolectricTestRunner.class)
public class IMChatListViewTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ReplacementServer server;

    @Before public void startServer() throws Exception {
        server = new ReplacementServer().start();
    }

    @After public void stopServer() {
        server.stop();
    }

    @Test
    public void afterChattingWithTwoUsersTheTabListsBothAndATapOpensTheChat() throws Exception {
        // The key is the phone given to signInWithPhone prefixed with 86, and its value is the id
        // of the user who signs in.
        server.state().table("accounts").put("8613800000001", "100777");
        server.state().table("users").put("100777", new JSONObject().put("id", 100777).put("nick", "Moon").toString());
        server.state().table("users").put("8", new JSONObject().put("id", 8).put("nick", "Amy").toString());
        server.state().table("users").put("9", new JSONObject().put("id", 9).put("nick", "Bob").toString());
        // The host's log goes to a StringWriter that is never read.
        StartHost host = new StartHost(tmp.getRoot(), new PrintWriter(new StringWriter(), true));
        host.openLauncher();
        host.walk(3000, 60000);
        Activity main = host.signInWithPhone(server, "13800000001");
        chat(host, 8, "Amy", "hi Amy");
        chat(host, 9, "Bob", "hi Bob");

        Views.tap(main.findViewById(R.id.main_tab_message));
        RecyclerView list = main.findViewById(com.galleza.ssvoice.R.id.recyclerView);
        LocalServerRule.awaitMain(() -> Views.shows(list, "hi Amy") && Views.shows(list, "hi Bob"), 10_000);
        View amy = Views.withText(list, "Amy");
        // Climbs from the nick to the list's direct child, which is the row the tap must hit.
        while (amy.getParent() != list) {
            amy = (View) amy.getParent();
        }
        // Amy's conversation holds only the signed-in user's own text, and the row is expected to
        // show no unread count.
        assertEquals(View.GONE, amy.findViewById(R.id.contact_unread).getVisibility());
        Views.tap(amy);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(IMChatRoomActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8, ((UserModel) opened.getParcelableExtra("user_info")).id);
    }

    /** From the user's profile (its route), the chat button opens the chat, where the text is sent. */
    private void chat(StartHost host, int uid, String nick, String text) throws Exception {
        // Opens DMGT's gotoUserProfile route by name, with the uid as a string; the test then
        // waits for the nick to show.
        Activity profile = host.openRoute("com.quavatro.cyvozo.mechanism.route.DMGT", "gotoUserProfile", String.valueOf(uid));
        LocalServerRule.awaitMain(() -> Views.shows(profile.getWindow().getDecorView(), nick), 10_000);
        profile.findViewById(R.id.user_action_chat).performClick();
        Activity chat = host.walk(1500, 20000);
        assertTrue(chat instanceof IMChatRoomActivity);
        EditText input = Views.find(chat.getWindow().getDecorView(), MessageInputView.class).getInputEditText();
        input.setText(text);
        // Sent through the editor's send action rather than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        LocalServerRule.awaitMain(() -> server.state().table("messages").toString().contains(text), 10_000);
        // Both are finished so that the main activity is in front again for the next chat and for
        // the tab tap.
        chat.finish();
        profile.finish();
    }
}
