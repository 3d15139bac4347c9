/*
 * Builds the campaign title bar on a bare activity and records each callback as a word in a list,
 * so the list shows both the order and the number of taps. Right-button models come from JSON
 * through Gson: a type-0 button with text shows the text action and hides the more icon. A null
 * model leaves the buttons as they were, and display mode 1 hides the title view but keeps its
 * text.
 */
package com.quavatro.cyvozo.business.audio.campaign;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionTitleBarTest {

    @Test
    public void thePageSetsTheRightButtonAndTapsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionTitleBar bar = new ActionTitleBar(activity);
        List<String> taps = new ArrayList<>();
        // Each callback appends its own word, so the final list can be compared as one string.
        bar.setActionCallback(new ActionTitleBar.ActionCallback() {
            @Override
            public void onBackClick() {
                taps.add("back");
            }

            @Override
            public void onMoreClick() {
                taps.add("more");
            }
        });
        bar.setTitle("Weekly event");
        TextView textAction = bar.findViewById(R.id.text_action);
        View more = bar.findViewById(R.id.action_more);

        bar.setRightAction(new Gson().fromJson("{\"button\":{\"type\":0,\"text\":\"Rules\"}}", RightButtonModel.class));
        assertEquals(View.VISIBLE, textAction.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("Rules", textAction.getText().toString());
        bar.setRightAction(null); // no model: the buttons stay as they were
        assertEquals(View.VISIBLE, textAction.getVisibility());

        bar.findViewById(R.id.action_back).performClick();
        // A tap on the text action is reported through onMoreClick, which is why "more" follows
        // "back" in the list.
        textAction.performClick();
        textAction.performClick(); // a second tap at once is dropped
        assertEquals("[back, more]", taps.toString());

        // Mode 1 hides the title view; the text it held is kept.
        bar.setDisplayMode(1);
        assertEquals(View.GONE, bar.findViewById(R.id.title).getVisibility());
        assertEquals("Weekly event", ((TextView) bar.findViewById(R.id.title)).getText().toString());
    }
}
