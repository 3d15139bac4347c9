package com.quavatro.cyvozo.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.CompoundButton;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.SkinLifecycleHandler;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The skin test page, open while a skin comes into force: its skin views take the new look in place. */
@RunWith(RobolectricTestRunner.class)
// The skin's images decode as on a device: Fresco decodes into a bitmap from its pool
// (BitmapFactory.Options.inBitmap), which the host's legacy graphics ignore.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private static int checkedColour(CompoundButton toggle) {
        toggle.setChecked(true);
        LayerDrawable on = (LayerDrawable) toggle.getBackground().getCurrent();
        return ((GradientDrawable) on.findDrawableByLayerId(R.id.background)).getColor().getDefaultColor();
    }

    @Test
    public void anOpenPageTakesTheSkinThatComesIntoForce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.startApp(app);
        SkinActivity page = Robolectric.buildActivity(SkinActivity.class).setup().get();
        CompoundButton toggle = page.findViewById(R.id.skin_test_toggle);
        assertNotEquals(0xFF8844AA, checkedColour(toggle));

        SkinStoreTest.putSkin(server, "autumn", 9, "#FF221100", "#FF8844AA");
        new SkinLifecycleHandler().onStart();
        LocalServerRule.awaitMain(() -> SkinManager.INSTANCE.getThemeColorLight() == 0xFF8844AA, 10_000);
        page.findViewById(R.id.skin_test_button).performClick();
        assertEquals(0xFF8844AA, checkedColour(toggle));
    }
}
