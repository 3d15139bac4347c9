/*
 * Tests the profile editor for signed-in user 7631, whose server record holds nick "Me" and
 * profession "Cook", next to user 7632, who owns nick "Taken". openEditor starts the editor
 * through DMGT.gotoUserInfoEdit from a bare activity and returns it only once both fields show the
 * server's values. Each test then edits the form and saves. The tests check the stored record in
 * the server's users table, find the user through search by the new nick, or read the refusal
 * toast.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.user.search.ui.SearchActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The profile editor, opened through DMGT.gotoUserInfoEdit as the own profile's edit button does. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7631);
        server.state().table("users").put("7631", new JSONObject().put("id", 7631).put("nick", "Me").put("profession", "Cook").toString());
        // A second user holding "Taken" gives the server a nick to refuse as already in use.
        server.state().table("users").put("7632", new JSONObject().put("id", 7632).put("nick", "Taken").toString());
    }

    /**
     * The nick is awaited first because the form fills asynchronously; once it shows, the
     * profession can be asserted directly.
     */
    private Activity openEditor() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUserInfoEdit(profile, "", "");
        Intent intent = shadowOf(profile).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup().visible().get();
        EditText nick = editor.findViewById(R.id.edit_homepage_nick);
        LocalServerRule.awaitMain(() -> "Me".equals(nick.getText().toString()), 10_000);
        assertEquals("Cook", ((EditText) editor.findViewById(R.id.edit_homepage_profession)).getText().toString());
        return editor;
    }

    /**
     * The stored record is read as JSON text under the uid string and parsed, so a missing or
     * malformed record throws here.
     */
    private static String user(LocalServerRule server) throws Exception {
        return new JSONObject(server.state().table("users").get("7631").toString()).toString();
    }

    /** The editor shows the user as the server has it; saving sends the changed nick and profession. */
    @Test
    public void savingSendsTheChangedFields() throws Exception {
        Activity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_homepage_nick)).setText("Moonlight");
        ((EditText) editor.findViewById(R.id.edit_homepage_profession)).setText("Pilot");

        editor.findViewById(R.id.edit_homepage_save).performClick();

        // The condition cannot throw checked exceptions, so a parse failure is wrapped in an
        // AssertionError and surfaces as a test failure.
        LocalServerRule.awaitMain(() -> {
            try {
                JSONObject stored = new JSONObject(user(server));
                // optString yields an empty string for a missing field, so a record without nick
                // or profession simply keeps the wait going.
                return "Moonlight".equals(stored.optString("nick")) && "Pilot".equals(stored.optString("profession"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10_000);
    }

    /** Once the new nick is saved, the search (as the hall's search button opens it) finds the user by it. */
    @Test
    public void theSavedNickIsFoundBySearch() {
        Activity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_homepage_nick)).setText("Moonlight");
        editor.findViewById(R.id.edit_homepage_save).performClick();
        // The search is opened only after the server has stored the new nick, so it cannot see the
        // old record.
        LocalServerRule.awaitMain(() -> server.state().table("users").get("7631").toString().contains("Moonlight"), 10_000);

        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoSearch(hall, "");
        Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(hall).getNextStartedActivity()).setup().visible().get();
        EditText keyword = search.findViewById(R.id.edit);
        // The keyword is only the prefix "Moon", so the match must come from the search, not from
        // an exact nick lookup.
        keyword.setText("Moon");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the search waits for typing to pause
        // Views.shows is run on the whole decor view, so the nick counts wherever the result list
        // shows it.
        LocalServerRule.awaitMain(() -> Views.shows(search.getWindow().getDecorView(), "Moonlight"), 10_000);
    }

    /** A nick another user already has: the editor says so and the server keeps the old nick. */
    @Test
    public void aTakenNickIsRefused() throws Exception {
        Activity editor = openEditor();
        ((EditText) editor.findViewById(R.id.edit_homepage_nick)).setText("Taken");

        editor.findViewById(R.id.edit_homepage_save).performClick();

        // Any toast ends the wait; its text is then read from the toast view's message child.
        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null, 10_000);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(editor.getString(R.string.userhome_nickname_exists), toast.getText().toString());
        // The server record still holds "Me", so the refused save changed nothing.
        assertEquals("Me", new JSONObject(user(server)).getString("nick"));
    }
}
