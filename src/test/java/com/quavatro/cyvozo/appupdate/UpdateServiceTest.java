/*
 * Runs the app update end to end against the local server. A version check offers release 9.9.9
 * and the offer's dialog is accepted. UpdateService then downloads the seven-byte package and
 * either hands it to InstallPackageActivity or drops it. The test subscribes to
 * DownloadProgressEvent only around the download and records each action. A successful run ends on
 * action 3. A run whose package fails the md5 check ends on 4, starts nothing and leaves the
 * download folder empty. One test starts the check from the settings screen, the other from the
 * main screen's pop dialogs.
 */
package com.quavatro.cyvozo.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.appupdate.event.DownloadProgressEvent;
import com.quavatro.cyvozo.appupdate.ui.InstallPackageActivity;
import com.quavatro.cyvozo.appupdate.ui.VersionUpdateProtocolDialog;
import com.quavatro.cyvozo.base.ui.AppContextProvider;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.main.presenter.PopDialogManager;
import com.quavatro.cyvozo.business.push.PushComponent;
import com.quavatro.cyvozo.business.user.account.ui.UserSettingActivity;
import com.quavatro.cyvozo.common.path.PathHelper;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The app update: the version check offers the server's release, the service downloads it and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    private Application app;
    private final List<Integer> downloadActions = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app); // as the Application does at start
        AppContextProvider.init(app);
        new PushComponent().onCreate(app); // the notification channels, as the start creates them
        server.prepareDomains(app);
        server.state().flags.put("release_version", "9.9.9");
        server.state().flags.put("release_desc", "Faster rooms");
        // Seven bytes, which the successful test expects as the downloaded file's length.
        server.state().table("release").put("package", new byte[]{'P', 'K', 3, 4, 1, 2, 3});
    }

    /**
     * EventBus calls this on the main thread for each progress event while the test is registered.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        downloadActions.add(event.action);
    }

    /** Opens the offered update's dialog, accepts it and runs the update service it starts. */
    private void acceptTheOfferAndDownload() {
        // Both entry points show the offer asynchronously, so the helper waits for the dialog
        // before reading it.
        LocalServerRule.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateProtocolDialog, 10_000);
        VersionUpdateProtocolDialog dialog = (VersionUpdateProtocolDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString().endsWith("Faster rooms"));
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        // Accepting starts UpdateService by intent, and Robolectric only records that start. The
        // test therefore builds the service from the intent and runs its start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // Registering only now keeps earlier events out of downloadActions.
        EventBus.getDefault().register(this);
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // The wait ends on the first 3 or 4; the tests then read the last action recorded.
        LocalServerRule.awaitMain(() -> downloadActions.contains(3) || downloadActions.contains(4), 10_000);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theSettingsCheckDownloadsTheReleaseAndHandsItToTheInstaller() {
        Activity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().visible().get();
        Views.tap(settings.findViewById(R.id.check_version));
        acceptTheOfferAndDownload();

        assertEquals(3, (int) downloadActions.get(downloadActions.size() - 1));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallPackageActivity.class.getName(), install.getComponent().getClassName());
        // The package path comes from the install intent's KEY_APK_PATH extra, and a length of 7
        // means the whole package was written.
        File apk = new File(install.getStringExtra("KEY_APK_PATH"));
        assertEquals(7, apk.length());

        // With package installs allowed, the installer starts an ACTION_VIEW with the package
        // archive type and a content URI, then finishes.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        InstallPackageActivity installer = Robolectric.buildActivity(InstallPackageActivity.class, install).setup().get();
        Intent view = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue(view.getData().toString(), view.getData().toString().startsWith("content://"));
        assertTrue(installer.isFinishing());
    }

    @Test
    public void theLauncherCheckDropsAPackageWhoseMd5DoesNotMatch() {
        // Sets release_md5 so the package fails the digest check, as the assertions below expect.
        server.state().flags.put("release_md5", "00000000000000000000000000000000");
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new PopDialogManager(main).show(); // as the main screen does at start
        acceptTheOfferAndDownload();

        assertEquals(4, (int) downloadActions.get(downloadActions.size() - 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The rejected file is not kept in the download folder, and no install activity was
        // started.
        assertEquals(0, new File(PathHelper.getDownloadFolder()).list().length);
        assertFalse(downloadActions.contains(3));
    }
}
