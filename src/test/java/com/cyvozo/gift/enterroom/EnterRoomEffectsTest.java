/*
 * Checks a room's enter-room effects against a local server under Robolectric. The server holds
 * one effect movie and a record tying level 7 to it, and a new activity hosts the effects view.
 * The first test waits until the file is cached, then sends an enter with no user and one with a
 * user. It checks that only the second plays, once, and that the view is left idle and its level
 * effect invisible. The second test checks that an enter with nothing to play does not keep the
 * next queued enter from playing.
 */
package com.cyvozo.gift.enterroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.SvgaMovies;
import com.cyvozo.gift.commercial.EnterEffects;
import com.cyvozo.gift.delegate.event.EnterRoomEvent;
import com.cyvozo.gift.enterroom.manager.EffectFileManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnterRoomEffectsTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own LocalServerRule and
     * its own server state.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private static UserModel user(int id, String nick) {
        UserModel user = new UserModel();
        user.id = id;
        user.nick = nick;
        return user;
    }

    /**
     * Counts the files with content across dirs. listFiles gives null for a missing directory,
     * which counts as 0, so with enterR absent and one written file in enterRTest the result is 1.
     */
    private static int entries(File[] dirs) {
        int n = 0;
        for (File dir : dirs) {
            File[] written = dir.listFiles(f -> f.length() > 0);
            n += written == null ? 0 : written.length;
        }
        return n;
    }

    /** Serves the level-7 enter effect and puts the enter effects into a room view of a new activity. */
    private EnterEffects enterEffectsInARoom() throws Exception {
        // A 750 by 200 movie of 20 frames at 20 fps, one second long. The record under key 7 names
        // this file, so level 7 resolves to it.
        server.state().table("resource_files").put("level7.svga", SvgaMovies.oneSecond(750, 200));
        server.state().table("enter_room_res").put("7", new JSONObject().put("id", 7)
                .put("file", "level7.svga").put("type", 3).put("category", 4).toString());
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        // getInstance hands every test the same manager, so it is released here before each test
        // builds its room.
        EffectFileManager.getInstance().release();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        activity.setContentView(room);
        EnterEffects effects = new EnterEffects(activity, user(1, "Me"), user(2, "Host"), "room-1");
        room.addView(effects.getView());
        return effects;
    }

    @Test
    public void anEnterEventPlaysItsLevelEffectOnceTheFileIsDownloaded() throws Exception {
        EnterEffects effects = enterEffectsInARoom();
        RelativeLayout room = (RelativeLayout) effects.getView().getParent();
        Activity activity = (Activity) room.getContext();

        // The first lookup misses and loads the list; the file then comes from the server.
        assertNull(EffectFileManager.getInstance().getSvgaFile(7));
        // Both cache directories are watched, so the test passes whichever one the file is written
        // to.
        File[] cacheDirs = {new File(activity.getCacheDir(), "enterR"), new File(activity.getCacheDir(), "enterRTest")};
        // (A lookup that misses asks for the list again, so the test looks once the entry is written.)
        LocalServerRule.awaitMain(() -> entries(cacheDirs) > 0 && EffectFileManager.getInstance().getSvgaFile(7) != null, 10_000);

        // No user: dropped, nothing plays.
        effects.addEvent(new EnterRoomEvent("room-1", 1, null, 0, "", 3, 7, true, 0));
        EnterRoomEffectsView view = room.findViewById(effects.getViewId());
        SVGAImageView level = view.findViewById(R.id.enter_room_bg_svga);
        // Runs the main looper's queued tasks, so anything addEvent posted has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(level.isAnimating());

        effects.addEvent(new EnterRoomEvent("room-1", 1, user(5, "Amy"), 0, "arrived", 3, 7, true, 0));
        // The level effect loads, plays its one loop, is put away, and the view is free again.
        LocalServerRule.awaitMain(() -> view.hasPlayed, 10_000);
        // Moves the main looper's clock two seconds ahead, more than the one-second movie, so its
        // single loop and whatever follows its end have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(view.bgAnimating);
        assertTrue(level.getDrawable() instanceof SVGADrawable);
        assertFalse(level.isAnimating());
        assertEquals(View.INVISIBLE, level.getVisibility());
    }

    @Test
    public void anEnterWithoutAnEffectDoesNotHoldUpTheNextOne() throws Exception {
        EnterEffects effects = enterEffectsInARoom();
        RelativeLayout room = (RelativeLayout) effects.getView().getParent();
        LocalServerRule.awaitMain(() -> EffectFileManager.getInstance().getSvgaFile(7) != null, 10_000);

        // Bob's enter has no effect to play; Amy's, after it, still plays.
        effects.addEvent(new EnterRoomEvent("room-1", 1, user(4, "Bob"), 0, "arrived", 3, 7, false, 0));
        effects.addEvent(new EnterRoomEvent("room-1", 1, user(5, "Amy"), 0, "arrived", 3, 7, true, 0));
        EnterRoomEffectsView view = room.findViewById(effects.getViewId());
        LocalServerRule.awaitMain(() -> view.hasPlayed, 10_000);
    }
}
