package com.quavatro.cyvozo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the app's start, under Robolectric: opens the activity that the manifest
 * names as MAIN/LAUNCHER (the Application from the manifest is already created), then does what a
 * user and the system would do while the app's own flow runs: agrees in the privacy dialog
 * (its confirm button), grants the permissions the app asks for, and opens each activity the app
 * starts. It writes a PNG of the window and a text dump of the visible views for a screen.
 */
public final class StartHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File outDir;
    private final PrintWriter log;
    private Activity current;
    private ActivityController<? extends Activity> controller;
    private final List<Object> handled = new ArrayList<>();

    public StartHost(File outDir, PrintWriter log) {
        this.outDir = outDir;
        this.log = log;
        outDir.mkdirs();
    }

    public Activity current() {
        return current;
    }

    /** The lifecycle of the current screen, for a test that leaves it and comes back as the system does. */
    public ActivityController<? extends Activity> controller() {
        return controller;
    }

    /** Opens the manifest's MAIN/LAUNCHER activity. */
    public Activity openLauncher() throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        return open(launch);
    }

    /** Opens an activity by its class name, as the system would start it. */
    public Activity openActivity(String className) throws ClassNotFoundException {
        return open(new Intent().setClassName(app, className));
    }

    /**
     * Calls a route of the app's navigation (a public static method of the given class, such as
     * DMGT.gotoSearch) with the current screen as context and the given text arguments, then opens
     * the activity it starts.
     */
    public Activity openRoute(String routeClass, String method, String... args) throws Exception {
        Class<?> c = Class.forName(routeClass);
        for (Method m : c.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (!m.getName().equals(method) || !Modifier.isStatic(m.getModifiers()) || p.length != args.length + 1
                    || !p[0].isAssignableFrom(current != null ? current.getClass() : Context.class)) {
                continue;
            }
            Object[] values = new Object[p.length];
            values[0] = current != null ? current : app;
            boolean ok = true;
            for (int i = 0; i < args.length; i++) {
                Object v = convert(args[i], p[i + 1]);
                if (v == null && p[i + 1].isPrimitive()) {
                    ok = false;
                }
                values[i + 1] = v;
            }
            if (!ok) {
                continue;
            }
            log.println("route " + routeClass + "." + method + " " + String.join(" ", args));
            m.invoke(null, values);
            idle(300);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) {
                throw new IllegalStateException("route " + method + " started no activity");
            }
            return open(next);
        }
        throw new NoSuchMethodException(routeClass + "." + method + " with " + args.length + " text arguments");
    }

    private static Object convert(String s, Class<?> type) {
        if (type == String.class) {
            return s;
        }
        try {
            if (type == int.class || type == Integer.class) {
                return Integer.parseInt(s);
            }
            if (type == long.class || type == Long.class) {
                return Long.parseLong(s);
            }
            if (type == boolean.class || type == Boolean.class) {
                return Boolean.parseBoolean(s);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /** Opens the activity the system starts for the intent (for one without a class, the one whose filter takes it). */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            ActivityInfo target = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setClassName(target.packageName, target.name);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        log.println("open " + cls.getName());
        controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        idle(100);
        return current;
    }

    /**
     * Lets the app's flow run: answers the privacy dialog and permission requests and follows
     * the activities the app starts, until nothing changes for {@code quietMs} or {@code maxMs}
     * has passed. Returns the screen where the flow rests.
     */
    public Activity walk(long quietMs, long maxMs) throws ClassNotFoundException {
        long end = System.currentTimeMillis() + maxMs;
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < quietMs) {
            idle(50);
            boolean changed = agreeInDialog() || grantPermissions() || followStartedActivity();
            if (changed) {
                lastChange = System.currentTimeMillis();
            }
        }
        return current;
    }

    /**
     * On the login screen, signs in as a user does with a phone code: the phone button, the phone
     * number, "get code", the code that the replacement server sent, "log in"; then walks on.
     */
    public Activity signInWithPhone(stub.server.ReplacementServer server, String phone) throws ClassNotFoundException {
        view("btn_phone_first").performClick();
        walk(1000, 20000);
        ((android.widget.EditText) view("et_phone")).setText(phone);
        view("btn_get_code").performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!server.state().table("sms").containsKey("86" + phone) && System.currentTimeMillis() < end) {
            idle(50);
        }
        idle(1000);
        Object code = server.state().table("sms").get("86" + phone);
        ((android.widget.EditText) view("et_code")).setText(String.valueOf(code));
        log.println("sign in with phone " + phone);
        view("btn_login").performClick();
        return walk(3000, 60000);
    }

    private View view(String idName) {
        View v = current.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        if (v == null) {
            throw new IllegalStateException(current.getClass().getName() + " shows no #" + idName);
        }
        return v;
    }

    private boolean agreeInDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || handled.contains(d)) {
            return false;
        }
        int id = app.getResources().getIdentifier("btn_confirm", "id", app.getPackageName());
        View confirm = id == 0 || d.getWindow() == null ? null : d.getWindow().getDecorView().findViewById(id);
        if (confirm == null) {
            return false;
        }
        handled.add(d);
        snapshot("privacy-dialog");
        log.println("dialog " + d.getClass().getName() + ": confirm");
        confirm.performClick();
        return true;
    }

    private boolean grantPermissions() {
        if (current == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest req = shadowOf(current).getLastRequestedPermission();
        if (req == null || handled.contains(req)) {
            return false;
        }
        handled.add(req);
        shadowOf(app).grantPermissions(req.requestedPermissions);
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        log.println("permissions granted: " + String.join(", ", req.requestedPermissions));
        current.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        return true;
    }

    private boolean followStartedActivity() throws ClassNotFoundException {
        Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null || (next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null)) {
            return false;
        }
        open(next);
        return true;
    }

    /** Runs the main looper and gives the app's worker threads (domains, HTTP) time to answer. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Writes NAME.png (the window, with a showing dialog drawn over it) and NAME.txt (the visible views). */
    public void snapshot(String name) {
        if (current == null) {
            return;
        }
        try {
            View root = current.getWindow().getDecorView();
            int w = Math.max(1, root.getWidth());
            int h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            StringBuilder dump = new StringBuilder("activity " + current.getClass().getName() + "\n");
            dump(root, 0, dump);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                canvas.drawColor(0x66000000);
                canvas.save();
                canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
                dump.append("dialog ").append(d.getClass().getName()).append("\n");
                dump(dv, 0, dump);
            }
            try (OutputStream out = new FileOutputStream(new File(outDir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            try (OutputStream out = new FileOutputStream(new File(outDir, name + ".txt"))) {
                out.write(dump.toString().getBytes(StandardCharsets.UTF_8));
            }
            log.println("wrote " + new File(outDir, name + ".png") + " and .txt");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // a generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        out.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
