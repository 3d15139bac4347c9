/*
 * Checks EventCenter's delivery across threads for message 3023. One handler records what, arg1,
 * obj and whether it ran on the main looper, and it is registered both through registerHandler and
 * addListener. A worker thread posts, the paused main looper is then drained, and after
 * unregisterHandler a direct dispatch must add nothing.
 */
package com.quavatro.cyvozo.mechanism.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    /** A message sent off the main thread reaches its handlers on the main thread, once each, and stops after unregister. */
    @Test
    public void deliversOnMainThreadUntilUnregistered() throws Exception {
        List<String> got = new ArrayList<>();
        MessageHandler handler = (what, arg1, arg2, obj) ->
                got.add(what + "/" + arg1 + "/" + obj + "/" + (Looper.myLooper() == Looper.getMainLooper()));
        EventCenter center = EventCenter.getInstance();
        center.registerHandler(3023, handler);
        center.addListener(3023, handler);

        Thread sender = new Thread(() -> center.post(3023, 1, 0, "bye"));
        sender.start();
        sender.join();
        // post only queues the message; nothing runs until the paused main looper is idled, so the
        // list is still empty after join.
        assertEquals(0, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        // A single entry although the same handler was added both as handler and as listener.
        assertEquals(List.of("3023/1/bye/true"), got);

        center.unregisterHandler(3023, handler);
        // A synchronous dispatch after unregisterHandler; the list stays at one entry.
        center.dispatch(3023, 2, 0, null);
        assertEquals(1, got.size());
    }
}
