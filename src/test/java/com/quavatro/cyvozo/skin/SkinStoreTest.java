package com.quavatro.cyvozo.skin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.SkinLifecycleHandler;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The skin the server puts in force is fetched when the app comes to the foreground: its theme
 * colours reach the skin views; when the server withdraws it (empty config) the app's own look
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
// The skin's images decode as on a device: Fresco decodes into a bitmap from its pool
// (BitmapFactory.Options.inBitmap), which the host's legacy graphics ignore.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinStoreTest {

    @Rule
    public LocalServerRule server = new LocalServerRule();

    private final SkinLifecycleHandler lifecycle = new SkinLifecycleHandler();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.startApp(app);
        putSkin(server, "spring", 7, "#FF112233", "#FF445566");
    }

    /** The server's current skin, shown from a minute ago for an hour, with its two colours and all its images. */
    static void putSkin(LocalServerRule server, String name, int id, String color1, String color2) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject config = new JSONObject().put("color1", color1).put("color2", color2);
        for (String image : new String[]{"person_tab_bg", "person_tab_no", "person_tab", "msg_tab_no", "msg_tab",
                "homepage_tab_no", "homepage_tab", "top_icon", "greet_icon", "tab_bar_bg", "find_tab",
                "find_tab_no", "find_tab_back"}) {
            config.put(image, server.baseUrl() + "/skin/" + image + ".png");
        }
        server.state().table("skin").put("current", new JSONObject().put("name", name).put("id", id)
                .put("version", 1).put("start_time", now - 60).put("end_time", now + 3600)
                .put("config", config.toString()));
    }

    @Test
    public void skinFromTheServerColoursTheSkinViews() {
        lifecycle.onStart();
        LocalServerRule.awaitMain(() -> SkinManager.INSTANCE.getThemeColorLight() == 0xFF445566, 10_000);
        assertEquals(0xFF112233, SkinManager.INSTANCE.getThemeColorDark());

        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.skin_test_layout).getBackground();
        assertEquals(0xFF445566, background.getColor().getDefaultColor());
    }

    @Test
    public void withdrawnSkinBringsBackTheDefaultLook() {
        lifecycle.onStart();
        LocalServerRule.awaitMain(() -> SkinManager.INSTANCE.getThemeColorLight() == 0xFF445566, 10_000);

        server.state().table("skin").remove("current");
        lifecycle.onStop();
        lifecycle.onStart();
        LocalServerRule.awaitMain(() -> SkinManager.INSTANCE.getThemeColorLight() == 0xFFFFDF00, 10_000);
        assertEquals(0xFFFFCC00, SkinManager.INSTANCE.getThemeColorDark());
    }
}
