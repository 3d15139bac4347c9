/*
 * Opens the bubble game, taps its rank button and reads the dialog page whose rank type is 0,
 * which is fed from the server's bubble_rank_0 table. Helpers find the dialog and that child
 * fragment by polling the fragment managers, then measure and lay out the list so its first row is
 * bound. The tests cover order by reward and the W formatting, the cap for a huge reward, and the
 * empty view when the rank request fails.
 */
package com.quavatro.cyvozo.game.bubble.internal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.game.bubble.BubbleGame;
import com.quavatro.cyvozo.game.bubble.view.BubbleRankFragment;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BubbleRankDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedIn() throws Exception {
        BubbleGame.signInWithAShellConfig(server);
    }

    /**
     * Builds one rank row as the server stores it: a user with an id, a nick and an empty
     * portrait, plus the reward as a string.
     */
    private static String entry(int id, String nick, long reward) throws Exception {
        return new JSONObject().put("user", new JSONObject().put("id", id).put("nick", nick).put("portrait", ""))
                .put("reward", String.valueOf(reward)).toString();
    }

    /** Opens the rank dialog from the game's rank button and returns today's page. */
    private static View todayPage(View game) {
        Views.tap(game.findViewById(R.id.bubble_rank_button));
        FragmentActivity activity = BubbleGame.host(game);
        // The dialog is added by tag to the host activity's fragment manager, which is found
        // through the game view's context.
        LocalServerRule.awaitMain(() -> activity.getSupportFragmentManager().findFragmentByTag("BubbleRankDialog") != null, 5_000);
        BubbleRankDialog dialog = (BubbleRankDialog) activity.getSupportFragmentManager().findFragmentByTag("BubbleRankDialog");
        LocalServerRule.awaitMain(() -> todayFragment(dialog) != null, 5_000);
        return todayFragment(dialog).requireView();
    }

    /**
     * Returns the rank fragment whose KEY_RANK_TYPE argument is 0 and whose view exists, or null
     * while there is none yet, so callers can poll it.
     */
    private static Fragment todayFragment(BubbleRankDialog dialog) {
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof BubbleRankFragment && f.getView() != null && f.requireArguments().getInt("KEY_RANK_TYPE") == 0) {
                return f;
            }
        }
        return null;
    }

    /** The rank list's first row, laid out once the list holds that many rows. */
    private static View firstRow(View page, int rows) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The count includes one footer row after the users, as the tests' counts show.
        LocalServerRule.awaitMain(() -> list.getAdapter().getItemCount() == rows, 10_000);
        // Measuring and laying out at 1080 by 1920 gives the list a size so it binds its first
        // row. findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void todaysRankListsTheHighestRewardFirst() throws Exception {
        server.state().table("bubble_rank_0").put("1", entry(1, "Amy", 500));
        // Bo's 1,234,567 beats Amy's 500. Cy sits in bubble_rank_1, another rank type, so today's
        // page holds two users.
        server.state().table("bubble_rank_0").put("2", entry(2, "Bo", 1_234_567));
        server.state().table("bubble_rank_1").put("3", entry(3, "Cy", 9));
        View page = todayPage(BubbleGame.open("0"));
        // two users and the footer row
        View first = firstRow(page, 3);
        assertEquals("Bo", ((TextView) first.findViewById(R.id.rank_name)).getText().toString());
        // 1,234,567 is 123.4567 ten-thousands and shows as 123.4W: one decimal, cut off rather
        // than rounded.
        assertEquals("123.4W", ((TextView) first.findViewById(R.id.rank_value)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rank_avatar_frame).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.list_empty_view).getVisibility());
    }

    @Test
    public void aRewardPastTwoBillionShowsTheCap() throws Exception {
        // A reward of three billion is expected to show the 9999.9W+ cap rather than its own
        // value.
        server.state().table("bubble_rank_0").put("1", entry(1, "Amy", 3_000_000_000L));
        View page = todayPage(BubbleGame.open("0"));
        // One user plus the footer row.
        View first = firstRow(page, 2);
        assertEquals("9999.9W+", ((TextView) first.findViewById(R.id.rank_value)).getText().toString());
    }

    @Test
    public void aFailedRankRequestShowsTheEmptyView() {
        View game = BubbleGame.open("0");
        // The flag is set after the game has opened, so the game's own loading has finished and
        // the rank request that follows fails.
        server.state().flags.put("bubble_error", "true");
        View page = todayPage(game);
        LocalServerRule.awaitMain(() -> page.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE, 10_000);
        // After the failed request there are no rows at all, not even the footer.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
