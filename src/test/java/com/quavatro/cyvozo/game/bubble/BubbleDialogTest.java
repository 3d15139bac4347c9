package com.quavatro.cyvozo.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galleza.business.headlines.HeadLinePublishDialog;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.mechanism.user.UserManager2;
import com.quavatro.cyvozo.entity.account.LoginResultModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BubbleDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Before
    public void signedInWithAShellConfig() throws Exception {
        stub.fresco.FrescoHost.initialize(RuntimeEnvironment.getApplication());
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        LoginResultModel login = new LoginResultModel();
        login.uid = 7701;
        login.session = "s-7701";
        UserManager2.getInstance().setLoginResult(login);
        server.state().flags.put("uid", "7701");
        server.state().table("wallet").put("gold", "12345");
        JSONArray gifts = new JSONArray();
        for (int id = 101; id <= 103; id++) {
            gifts.put(new JSONObject().put("id", id).put("image", server.baseUrl() + "/gift" + id + ".png")
                    .put("image3", "").put("name", "gift " + id).put("gold", id).put("type", 0));
        }
        server.state().table("appconfig").put("ss_bubble_config", new JSONObject().put("gift_infos", gifts)
                .put("prop_id", 7).put("rule_desc", "rules").put("dream_word", "dream").toString());
        server.state().table("bubble_pool").put("102", "1");
        server.prepareDomains(RuntimeEnvironment.getApplication());
    }

    @After
    public void signOut() {
        UserManager2.getInstance().clearUser();
    }

    /** Opens the game as the room does and waits until it shows the server's hammer count. */
    private View open(String hammers) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BubbleDialog.Companion.show2(activity, "500", false);
        LocalServerRule.awaitMain(() -> activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog").getView() != null, 5_000);
        View view = activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog").requireView();
        TextView wands = view.findViewById(R.id.bubble_wand_num);
        LocalServerRule.awaitMain(() -> hammers.equals(wands.getText().toString()), 10_000);
        return view;
    }

    @Test
    public void aHitSpendsAHammerAndShowsTheDrawnGift() {
        server.state().table("bubble").put("hammers", "3");
        View view = open("3");
        TextView gold = view.findViewById(R.id.bubble_diamond_count);
        LocalServerRule.awaitMain(() -> "1.23W".equals(gold.getText().toString()), 10_000);

        view.findViewById(R.id.beat_button).performClick();
        TextView wands = view.findViewById(R.id.bubble_wand_num);
        LocalServerRule.awaitMain(() -> "2".equals(wands.getText().toString()), 10_000);
        assertEquals(2, Integer.parseInt(server.state().table("bubble").get("hammers").toString()));
        SimpleDraweeView prize = view.findViewById(R.id.bubble_prize_icon_view);
        assertTrue(String.valueOf(prize.getController()), String.valueOf(prize.getController()).contains("gift102.png"));
    }

    @Test
    public void withoutHammersAHitChargesNothing() {
        View view = open("0");
        view.findViewById(R.id.beat_button).performClick();
        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null, 5_000);
        assertEquals("魔法棒不足", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertEquals("0", server.state().table("bubble").getOrDefault("hammers", "0").toString());
        assertTrue(server.state().table("bubble_rewards").isEmpty());
        // the hammer shop opens for the shortfall
        assertTrue(ShadowDialog.getLatestDialog() instanceof HeadLinePublishDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
