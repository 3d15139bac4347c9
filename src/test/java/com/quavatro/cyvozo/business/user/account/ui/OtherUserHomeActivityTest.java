/*
 * Covers another user's home page, with signed-in viewer 7631 looking at user 7632. Each test
 * seeds the users table and calls launchById from a bare host activity. The test takes the intent
 * that call started and builds the page from it, so the page gets exactly the launcher's extras.
 * openMartasPage bundles that flow and waits for the nick "Marta", so later checks run on a loaded
 * page. Tests that build the page end it with pause, stop and destroy. The tests check the avatar
 * dialog, the default head, the unfollow confirmation, and that saving the viewer's own nick does
 * not replace the page's user.
 */
package com.quavatro.cyvozo.business.user.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.business.user.account.ui.audit.AvatarGalleryView;
import com.quavatro.cyvozo.business.user.account.ui.audit.AvatarGetDialog;
import com.quavatro.cyvozo.mechanism.image.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's home page, opened through its own launcher (launchById) with the user's id.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherUserHomeActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** A signed-in viewer gets the page, which loads the user from the server and shows the nick. */
    @Test
    public void theHomePageShowsTheServersUser() throws Exception {
        // Both users must exist on the server: the viewer, so the signed-in session has a record,
        // and 7632, whose page is opened.
        server.signIn(RuntimeEnvironment.getApplication(), 7631);
        server.state().table("users").put("7631", new JSONObject().put("id", 7631).put("nick", "Me").toString());
        server.state().table("users").put("7632", new JSONObject().put("id", 7632).put("nick", "Marta").toString());

        // A bare Activity acts as the caller; its shadow records the intent that launchById
        // starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // "otheruc" is the source tag; the signed-out test below finds it again as the "from"
        // extra of the login intent.
        OtherUserHomeActivity.launchById(from, 7632, false, "otheruc");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(OtherUserHomeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<OtherUserHomeActivity> page =
                Robolectric.buildActivity(OtherUserHomeActivity.class, intent).setup().visible();
        Activity home = page.get();
        TextView nick = home.findViewById(R.id.tv_user_head_name);
        LocalServerRule.awaitMain(() -> "Marta".equals(nick.getText().toString()), 10_000);
        // The id line is checked as its full text: a fixed prefix followed by the id 7632.
        assertEquals("77号:7632", ((TextView) home.findViewById(R.id.tv_user_head_id)).getText().toString());
        // Running the rest of the lifecycle lets the page's teardown run inside the test.
        page.pause().stop().destroy();
    }

    /** A viewer who is not signed in is sent to sign in instead of the page. */
    @Test
    public void aSignedOutViewerIsSentToSignIn() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a signIn call, launchById starts the login dialog activity instead of the page.
        OtherUserHomeActivity.launchById(from, 7632, false, "otheruc");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.quavatro.cyvozo.business.login.ui.dialog.LoginDialogActivity",
                intent.getComponent().getClassName());
        assertEquals("otheruc", intent.getStringExtra("from"));
    }

    /** Opens 7632's page for signed-in 7631 and waits until the server's user is shown. */
    private ActivityController<OtherUserHomeActivity> openMartasPage(JSONObject marta) throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7631);
        server.state().table("users").put("7631", new JSONObject().put("id", 7631).put("nick", "Me").toString());
        // JSONObject.put returns the same object, so id and nick are added to the caller's JSON
        // and fields it already holds, such as portrait, stay in the stored record.
        server.state().table("users").put("7632", marta.put("id", 7632).put("nick", "Marta").toString());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        OtherUserHomeActivity.launchById(from, 7632, false, "otheruc");
        ActivityController<OtherUserHomeActivity> page = Robolectric.buildActivity(
                OtherUserHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible();
        TextView nick = page.get().findViewById(R.id.tv_user_head_name);
        LocalServerRule.awaitMain(() -> "Marta".equals(nick.getText().toString()), 10_000);
        return page;
    }

    /** A tap on the user's avatar opens the big-avatar dialog with that portrait only, without the owner's "more" menu. */
    @Test
    public void tappingTheAvatarShowsItLarge() throws Exception {
        String portrait = "http://img.example/marta.jpg";
        // The portrait is compared below through ImageUrlUtils.getImageUrl, so the check holds
        // however that call rewrites the raw URL.
        ActivityController<OtherUserHomeActivity> page = openMartasPage(new JSONObject().put("portrait", portrait));

        page.get().findViewById(R.id.iv_user_icon).performClick();
        // The click shows the dialog at once, so the latest dialog is read without waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AvatarGetDialog);
        assertTrue(dialog.isShowing());
        // INVISIBLE rather than GONE is asserted: the "more" button keeps its space but is hidden
        // when the avatar belongs to another user.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.more_btn).getVisibility());
        // Idling the main looper lets the pager create its pages before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        InkeViewPager pager = dialog.findViewById(R.id.photo_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        AvatarGalleryView shown = (AvatarGalleryView) pager.getChildAt(0);
        // The gallery view's content description holds the image URL it shows, which is how the
        // test knows which portrait is displayed.
        assertEquals(ImageUrlUtils.getImageUrl(portrait),
                shown.getSimpleDraweeView().getContentDescription().toString());

        Views.tap(dialog.findViewById(R.id.btn_back));
        assertFalse(dialog.isShowing());
        page.pause().stop().destroy();
    }

    /** A user without a portrait shows the default head in the avatar. */
    @Test
    public void aUserWithoutAPortraitShowsTheDefaultHead() throws Exception {
        ActivityController<OtherUserHomeActivity> page = openMartasPage(new JSONObject());
        // The drawee is looked up inside the avatar view by its own id.
        View portrait = page.get().findViewById(R.id.iv_user_icon).findViewById(R.id.drawable_user_portrait);
        String controller = String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) portrait).getController());
        // The controller's text is passed as the failure message. It must contain the resource URI
        // of default_head_small.
        assertTrue(controller, controller.contains("res://com.quavatro.cyvozo/" + R.drawable.default_head_small));
        page.pause().stop().destroy();
    }

    /** Tapping "Following" on a followed user asks to confirm; confirming unfollows on the server. */
    @Test
    public void unfollowingAsksForConfirmation() throws Exception {
        // Follow keys read "follower:followed", so this entry means 7631 follows 7632.
        server.state().table("follows").put("7631:7632", true);
        ActivityController<OtherUserHomeActivity> page = openMartasPage(new JSONObject());
        TextView follow = page.get().findViewById(R.id.tv_home_page_follow);
        String following = page.get().getString(R.string.userhome_already_followed);
        // The follow state arrives after the nick, so the label is awaited on its own before the
        // click.
        LocalServerRule.awaitMain(() -> following.equals(follow.getText().toString()), 10_000);

        page.get().findViewById(R.id.ll_home_page_follow_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserCancelDialog);
        assertTrue(dialog.isShowing());
        // Opening the confirmation must not unfollow yet; the server entry is still present.
        assertTrue(server.state().table("follows").containsKey("7631:7632"));

        dialog.findViewById(R.id.txt_action).performClick();
        // Both the server-side removal and the dialog's dismissal are awaited together, since they
        // can finish in either order.
        LocalServerRule.awaitMain(() -> !server.state().table("follows").containsKey("7631:7632") && !dialog.isShowing(), 10_000);
        // The label only has to stop reading "followed"; its new text is not pinned.
        LocalServerRule.awaitMain(() -> !following.equals(follow.getText().toString()), 10_000);
        page.pause().stop().destroy();
    }

    /** Saving one's own nick while another user's page is open leaves that page showing the other user. */
    @Test
    public void savingTheOwnProfileKeepsTheOtherUsersPage() throws Exception {
        // This follow gives 7632 one fan, so a fans count of "1" shows the page's counts have
        // loaded before the editor opens.
        server.state().table("follows").put("7631:7632", true);
        ActivityController<OtherUserHomeActivity> page = openMartasPage(new JSONObject());
        TextView fans = page.get().findViewById(R.id.txt_fans);
        LocalServerRule.awaitMain(() -> "1".equals(fans.getText().toString()), 10_000); // the counts arrived

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The editor opens as a second activity while the other user's page stays alive.
        DMGT.gotoUserInfoEdit(from, "", "");
        Activity editor = Robolectric.buildActivity(UserInfoEditActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible().get();
        EditText nick = editor.findViewById(R.id.edit_homepage_nick);
        LocalServerRule.awaitMain(() -> "Me".equals(nick.getText().toString()), 10_000);
        nick.setText("Moonlight");
        Views.tap(editor.findViewById(R.id.edit_homepage_save));
        // The save is done once the UserManager's current user carries the new nick; the null
        // check covers the time before any user is set.
        LocalServerRule.awaitMain(() -> UserManager.getInstance().getUser() != null
                && "Moonlight".equals(UserManager.getInstance().getUser().nick), 10_000);
        // Running the main looper's pending work delivers anything the save posted before the
        // page's nick is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Marta", ((TextView) page.get().findViewById(R.id.tv_user_head_name)).getText().toString());
        page.pause().stop().destroy();
    }
}
