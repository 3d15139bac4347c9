package com.cyvozo.gift.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.cyvozo.gift.SvgaMovies;
import com.cyvozo.gift.giftwall.slider.intimate.resource.IntimateResManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullScreenIntimateContainerTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** A room push of the long connection: two users went on the mic together. */
    private static JSONObject onMic(int resourceId) throws Exception {
        JSONArray users = new JSONArray()
                .put(new JSONObject().put("id", 1).put("nick", "Amy"))
                .put(new JSONObject().put("id", 2).put("nick", "Bob"));
        return new JSONObject().put("liveid", "room-1").put("ms", new JSONArray().put(new JSONObject()
                .put("tp", "itm_onmic").put("c", "Best friends").put("resource_id", resourceId)
                .put("users", users.toString())));
    }

    @Test
    public void aPairOnTheMicPlaysItsEffectFullScreenOnce() throws Exception {
        server.state().table("resource_files").put("pair.svga", SvgaMovies.oneSecond(750, 750));
        server.state().table("intimate_res").put("5", new JSONObject().put("id", 5).put("file", "pair.svga").toString());
        // As the utilcode library's own provider does at a start (its manifest, which a build merges in).
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        server.signIn(RuntimeEnvironment.getApplication(), 7701);
        IntimateResManager.instance.preload();
        LocalServerRule.awaitMain(() -> IntimateResManager.instance.getAnimFile(5) != null, 10_000);

        // The room inflates the container from its stub.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout room = new FrameLayout(activity);
        activity.setContentView(room);
        ViewStub stub = new ViewStub(activity, R.layout.res_stub_full_screen_intimate_container);
        room.addView(stub);
        FullScreenIntimateContainer container = (FullScreenIntimateContainer) stub.inflate();
        SVGAImageView effect = (SVGAImageView) container.getChildAt(0);

        // An effect this app has no file for is skipped: nothing shows.
        PublicMessageManager.getInstance().dispatchParsedMessages(onMic(9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());

        PublicMessageManager.getInstance().dispatchParsedMessages(onMic(5));
        // The movie is loaded into the full-screen view and played for one loop; the container then hides again.
        LocalServerRule.awaitMain(() -> effect.getDrawable() instanceof SVGADrawable, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(effect.isAnimating());
        assertEquals(View.GONE, container.getVisibility());
    }
}
