package com.quavatro.cyvozo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quavatro.cyvozo.mechanism.AppLifecycle;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ComponentCenter drives its components through attach, preInit and create in list order, each
 * component once per phase, and runs the delayed init once however often it is asked.
 * (The components are replaced by recording ones in the list's slots, so only the driving is seen;
 * the application is the plain one, so nothing has run the phases before.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentCenterTest {

    private final List<String> calls = new ArrayList<>();
    private List<AppLifecycle> list;
    private final List<AppLifecycle> saved = new ArrayList<>();

    private class Recording extends AppLifecycle {
        final int index;
        Recording(int index) { this.index = index; }
        @Override public void attach(Context base) { calls.add("attach " + index); }
        @Override public void preInit(Application app) { calls.add("preInit " + index); }
        @Override public void create(Application app) { calls.add("create " + index); }
        @Override public void delayInit() { calls.add("delayInit " + index); }
    }

    @SuppressWarnings("unchecked")
    @Before
    public void swapIn() throws Exception {
        com.quavatro.cyvozo.testsupport.HostApplication.newProcess();
        Field f = ComponentCenter.class.getDeclaredField("components");
        f.setAccessible(true);
        list = (List<AppLifecycle>) f.get(null);
        for (int i = 0; i < list.size(); i++) {
            saved.add(list.get(i));
            list.set(i, new Recording(i));
        }
    }

    @After
    public void swapBack() {
        for (int i = 0; i < saved.size(); i++) list.set(i, saved.get(i));
    }

    @Test
    public void phasesRunInListOrderOnceAndDelayedInitOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.BASIC_PERMISSIONS);
        int n = list.size();

        ComponentCenter.attachAll(app);
        ComponentCenter.registerLifecycleCallbacks(app);
        ComponentCenter.onAppReady(app);   // permissions granted: runs the delayed init
        ComponentCenter.onAppReady(app);   // already ready: nothing again
        ComponentCenter.runDelayedInit();  // already done: nothing again

        List<String> expected = new ArrayList<>();
        for (String phase : new String[]{"attach", "preInit", "create", "delayInit"}) {
            for (int i = 0; i < n; i++) expected.add(phase + " " + i);
        }
        assertEquals(expected, calls);
    }
}
