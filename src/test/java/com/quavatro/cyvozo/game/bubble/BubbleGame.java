package com.quavatro.cyvozo.game.bubble;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The bubble game as a signed-in user meets it in a room: the server's shell config (gifts 101-103) and its dialog. */
public final class BubbleGame {
    private BubbleGame() {
    }

    /** Signs user 7701 in and seeds the shell config; the caller may replace "ss_bubble_config" before opening. */
    public static JSONObject signInWithAShellConfig(LocalServerRule server) throws Exception {
        server.state().table("wallet").put("gold", "12345");
        JSONArray gifts = new JSONArray();
        for (int id = 101; id <= 103; id++) {
            gifts.put(new JSONObject().put("id", id).put("image", server.baseUrl() + "/gift" + id + ".png")
                    .put("image3", "").put("name", "gift " + id).put("gold", id).put("type", 0));
        }
        JSONObject config = new JSONObject().put("gift_infos", gifts)
                .put("prop_id", 7).put("rule_desc", "rules").put("dream_word", "dream");
        server.state().table("appconfig").put("ss_bubble_config", config.toString());
        server.state().table("bubble_pool").put("102", "1");
        server.signIn(RuntimeEnvironment.getApplication(), 7701);
        return config;
    }

    /** Opens the game as the room does and waits until it shows the server's hammer count and wand cost. */
    public static View open(String hammers) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BubbleDialog.Companion.show(activity, "500", false);
        LocalServerRule.awaitMain(() -> dialog(activity) != null && dialog(activity).getView() != null, 5_000);
        View view = dialog(activity).requireView();
        TextView wands = view.findViewById(R.id.bubble_wand_num);
        LocalServerRule.awaitMain(() -> hammers.equals(wands.getText().toString()), 10_000);
        // the config and enter data have arrived once the wand cost is shown (the buttons work from then on)
        TextView cost = view.findViewById(R.id.wand_count);
        LocalServerRule.awaitMain(() -> cost.getText().length() > 0, 10_000);
        return view;
    }

    /** The activity the game's view runs in. */
    public static FragmentActivity host(View game) {
        Context context = game.getContext();
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    private static Fragment dialog(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("bubble_dialog");
    }
}
