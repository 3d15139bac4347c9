/*
 * Opens another user's profile the way the app's rows do: a plain activity calls
 * DMGT.gotoUserProfile, and the captured start intent builds UserProfileActivity. Setup signs in
 * 7621 and stores users, a Rose gift sent 12 times to 7622, an intimate pair 7622:7623, and a
 * skill card for 7622. One test walks the three tabs, and one sets the server's user_info_error
 * flag and reads the toast. A third stops and restarts the screen, counting observers on the view
 * model's user LiveData through reflection.
 */
package com.quavatro.cyvozo.business.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Another user's profile, opened through DMGT.gotoUserProfile as rows and cards of the app do,
 * with its tabs: gift wall, intimate friends, skills.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), 7621);
        server.state().table("users").put("7621", new JSONObject().put("id", 7621).put("nick", "Me").toString());
        server.state().table("users").put("7623", new JSONObject().put("id", 7623).put("nick", "Bestie").toString());
        server.state().table("users").put("7622", new JSONObject().put("id", 7622).put("nick", "Olivia")
                .put("skill_card", new JSONObject().put("cards", new JSONArray()
                        .put(new JSONObject().put("top_id", 5).put("name", "Singing").put("status", 2)))).toString());
        server.state().table("gifts").put("11", new JSONObject().put("id", 11).put("name", "Rose").toString());
        // One send of gift 11 to 7622 from 7621, with number 12; the gift wall's first row shows
        // that number.
        server.state().table("gift_sends").put("1", new JSONObject().put("gift_id", 11).put("rcv", 7622)
                .put("number", 12).put("from", 7621).toString());
        // The key pairs 7622 with 7623. Both this pair's name and user 7623's nick are "Bestie",
        // the text the friend row is checked against.
        server.state().table("intimates").put("7622:7623", new JSONObject().put("level", 3).put("name", "Bestie")
                .put("create", 1600000000L).put("show", true)
                .put("style_colors", new JSONArray().put("#FF8800").put("#FFCC00")).toString());
    }

    private Activity open(int uid) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUserProfile(from, uid);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(UserProfileActivity.class, intent).setup().visible().get();
    }

    /**
     * Reads LiveData's private mObservers map by reflection and returns its size. It depends on
     * that androidx field name and its SafeIterableMap type, and throws if either differs.
     */
    private static int observers(LiveData<?> data) throws Exception {
        java.lang.reflect.Field field = LiveData.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        return ((androidx.arch.core.internal.SafeIterableMap<?, ?>) field.get(data)).size();
    }

    /**
     * Measuring and laying out at 1080 x 1920 makes the recycler bind its rows, so view holders
     * can be fetched.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The profile shows the server's user, its received gifts, its intimate friend and its skill card. */
    @Test
    public void theProfileShowsTheUserAndItsTabs() {
        Activity profile = open(7622);
        TextView name = profile.findViewById(R.id.user_name);
        // Polls until the name text becomes the server's nick, which arrives asynchronously.
        LocalServerRule.awaitMain(() -> "Olivia".equals(name.getText().toString()), 10_000);

        RecyclerView gifts = profile.findViewById(R.id.gift_list);
        LocalServerRule.awaitMain(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() > 0, 10_000);
        View gift = laidOut(gifts).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("12", ((TextView) gift.findViewById(R.id.gift_num)).getText().toString());

        ViewPager pager = profile.findViewById(R.id.view_pager);
        // Page 1 is the intimate-friends tab. Its list is looked up only once the page's view
        // exists, hence the wait for a non-null view.
        pager.setCurrentItem(1);
        LocalServerRule.awaitMain(() -> profile.findViewById(R.id.friend_cards_view) != null, 10_000);
        RecyclerView friends = profile.findViewById(R.id.friend_cards_view);
        LocalServerRule.awaitMain(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() > 0, 10_000);
        View friend = laidOut(friends).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bestie", ((TextView) friend.findViewById(R.id.friend_nick)).getText().toString());

        // Page 2 holds the skills list, fed by the single card in 7622's skill_card.
        pager.setCurrentItem(2);
        LocalServerRule.awaitMain(() -> profile.findViewById(R.id.skill_list_view) != null, 10_000);
        RecyclerView skills = profile.findViewById(R.id.skill_list_view);
        LocalServerRule.awaitMain(() -> skills.getAdapter().getItemCount() == 1, 10_000);
        assertEquals(View.VISIBLE, skills.getVisibility());
    }

    /** When the server cannot answer, the profile says it could not load the user and shows no name. */
    @Test
    public void aFailedLoadShowsTheFailure() {
        server.state().flags.put("user_info_error", "true");
        Activity profile = open(7622);
        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null, 10_000);
        // The toast uses a custom view, and its message TextView holds the failure text checked
        // next.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertTrue(toast.getText().toString().contains("获取用户信息失败"));
        // The name stays empty because no user arrived.
        assertEquals("", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());
    }

    /** Leaving the profile and coming back reloads it without adding a second set of observers. */
    @Test
    public void returningToTheProfileKeepsOneObserverOfTheUser() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUserProfile(from, 7622);
        ActivityController<UserProfileActivity> controller =
                Robolectric.buildActivity(UserProfileActivity.class, shadowOf(from).getNextStartedActivity()).setup().visible();
        TextView name = controller.get().findViewById(R.id.user_name);
        LocalServerRule.awaitMain(() -> "Olivia".equals(name.getText().toString()), 10_000);
        // A provider on the same activity returns its existing UserProfileViewModel, so user is
        // the LiveData the screen observes.
        LiveData<?> user = new ViewModelProvider(controller.get()).get(UserProfileViewModel.class).getUserModel();
        int before = observers(user);

        // The nick changes before the restart, so the wait below can only pass if the restart
        // triggered a fresh load.
        server.state().table("users").put("7622", new JSONObject().put("id", 7622).put("nick", "Olivia R").toString());
        controller.pause().stop();
        controller.restart().resume();
        LocalServerRule.awaitMain(() -> "Olivia R".equals(name.getText().toString()), 10_000);
        // Equal counts show that the restart did not register another observer on the same
        // LiveData.
        assertEquals(before, observers(user));
    }
}
