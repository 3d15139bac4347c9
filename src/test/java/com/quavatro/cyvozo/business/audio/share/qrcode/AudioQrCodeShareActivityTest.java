/*
 * Enters room 200 through the shared share-sheet helper and taps the QR code entry. The test then
 * pulls the started QR page's intent from the application and builds that activity itself. It
 * checks the room name shown, then waits for the page to finish and for the failure toast.
 */
package com.quavatro.cyvozo.business.audio.share.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.AudioRoomSettingsTest;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The share sheet's QR code entry opens the QR page with the room's name; without the deep-link
 * vendor's server no link comes back, so the page says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioQrCodeShareActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void theQrEntryOpensThePageWithTheRoomAndClosesItWhenNoLinkComes() throws Exception {
        Activity room = AudioRoomSettingsTest.tapShareEntry(server, 200, "QR code");
        Intent[] started = new Intent[1];
        // Drains started intents until one targets AudioQrCodeShareActivity, skipping any other
        // activity the room started first.
        LocalServerRule.awaitMain(() -> {
            Intent next = shadowOf(room.getApplication()).getNextStartedActivity();
            while (next != null && !AudioQrCodeShareActivity.class.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(room.getApplication()).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        }, 10_000);
        Activity page = Robolectric.buildActivity(AudioQrCodeShareActivity.class, started[0]).setup().get();
        assertEquals("Club Nine", ((TextView) page.findViewById(R.id.tv_room_name)).getText().toString());

        // The page finishes on its own once no link comes back; the toast is checked afterwards
        // with a shorter 5,000 ms bound.
        LocalServerRule.awaitMain(page::isFinishing, 10_000);
        LocalServerRule.awaitMain(() -> ShadowToast.getLatestToast() != null
                && Views.withText(ShadowToast.getLatestToast().getView(), "二维码生成失败，请稍后重试！") != null, 5_000);
        assertTrue(page.isFinishing());
    }
}
