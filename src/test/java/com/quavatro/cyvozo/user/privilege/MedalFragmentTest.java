/*
 * Checks the medal page of the privilege screen against a local server that LocalServerRule backs
 * with named tables. Medals are built as UserModel.VerifyInfo objects and passed to
 * PrivilegeActivity.open from a plain host activity. The intent that call starts is replayed to
 * build the real screen, and then the medal entry is tapped. One test seeds a banner, checks the
 * list and the banner strip, and taps a medal until the server's verify_selected table records it.
 * The other checks the empty state.
 */
package com.quavatro.cyvozo.user.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.main.home.ui.view.VerifyBannerView;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The medal page of the privilege screen: the medals handed over, the medal banner, a tap chooses one. */
@RunWith(RobolectricTestRunner.class)
public class MedalFragmentTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void setUp() {
        // Signing in before each test makes 7601 the user whose choice is later looked up in
        // verify_selected.
        server.signIn(RuntimeEnvironment.getApplication(), 7601);
    }

    /**
     * Only the id and reason vary between medals; the expiry text is fixed.
     */
    private static UserModel.VerifyInfo medal(int id, String reason) {
        UserModel.VerifyInfo info = new UserModel.VerifyInfo();
        info.id = id;
        info.reason = reason;
        info.expire_at_str = "2030-01-01";
        return info;
    }

    private Activity openMedals(ArrayList<UserModel.VerifyInfo> medals) {
        // open needs a starting activity; the host's shadow records the intent it starts, which is
        // then used to build PrivilegeActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivilegeActivity.open(host, medals);
        Activity activity = Robolectric.buildActivity(PrivilegeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        activity.findViewById(R.id.item_medal).performClick();
        // Runs pending main-looper work so the medal page is in place before the caller looks for
        // its views.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tappingAMedalChoosesItOnTheServer() throws Exception {
        // One banner row is seeded before the screen opens, so the banner strip has something to
        // load.
        server.state().table("banners").put("1", new JSONObject().put("id", 1).put("type", 4)
                .put("pic", "http://127.0.0.1/medal.png").put("jmp_url", "").put("name", "Apply").toString());
        ArrayList<UserModel.VerifyInfo> medals = new ArrayList<>();
        medals.add(medal(31, "Star singer"));
        Activity activity = openMedals(medals);

        RecyclerView list = activity.findViewById(R.id.verity_list);
        // One medal yields two items; the medal's own row is at position 1, as the title check
        // below shows.
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out creates the view holders; without it
        // findViewHolderForAdapterPosition would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.verify_title))
                .getText().toString().contains("Star singer"));
        ViewGroup banners = activity.findViewById(R.id.ll_scroll_head);
        // The banner arrives asynchronously, so the test waits until the strip's first child is a
        // VerifyBannerView.
        LocalServerRule.awaitMain(() -> banners.getChildAt(0) instanceof VerifyBannerView, 10_000);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap counts as successful once the server has stored medal 31 under the signed-in
        // user's id.
        LocalServerRule.awaitMain(() -> "31".equals(server.state().table("verify_selected").get("7601")), 10_000);
    }

    @Test
    public void withoutMedalsOnlyTheEmptyNoticeShows() {
        Activity activity = openMedals(new ArrayList<>());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
        // With no medals the list never gets an adapter.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.verity_list)).getAdapter());
    }
}
