/*
 * Sends headset-plug broadcasts through the test application and checks how a registered
 * HeadsetDetectReceiver reacts. Each state is forwarded to the listener, a broadcast without a
 * state is ignored, and unplugging after a first state shows a toast. After unregistering, nothing
 * more reaches the listener. The plug helper only sends the broadcast; delivery happens when it
 * drains the main looper.
 */
package com.quavatro.cyvozo.business.audio.headset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadsetDetectReceiverTest {

    private static void plug(Application app, Integer state) {
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
        if (state != null) {
            intent.putExtra("state", state);
        }
        app.sendBroadcast(intent);
        // Robolectric delivers the broadcast on the main looper, so without this idle the listener
        // and toast would not have run before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the toast text from the message view inside the toast's layout; returns null while
        // no toast has been shown, which lets the first check pass for "no toast yet".
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void plugChangesReachTheListenerAndToastUntilUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app); // as the Application does at start
        List<Integer> states = new ArrayList<>();
        HeadsetDetectReceiver receiver = HeadsetDetectReceiver.registerHeadsetReceiver(app, states::add);

        // The context provider must be initialised before this first broadcast, since the receiver
        // may need it to build a toast.
        plug(app, 0);      // first state: told, no toast
        assertEquals(null, lastToast());
        plug(app, null);   // a broadcast without a state is ignored
        plug(app, 1);      // plugging in is told by the room's test (AudioRoomActivityTest)
        plug(app, 0);
        // The unplug after an earlier state is the case that produces the "headset unplugged"
        // toast.
        assertEquals("耳机已拔出", lastToast());

        HeadsetDetectReceiver.unregisterHeadsetReceiver(app, receiver);
        // A second unregister of the same receiver must not throw.
        HeadsetDetectReceiver.unregisterHeadsetReceiver(app, receiver);
        plug(app, 1);
        // The null-state broadcast added nothing and the plug after unregistering added nothing,
        // so only 0, 1, 0 were recorded.
        assertEquals("[0, 1, 0]", states.toString());
    }
}
