/*
 * Checks the update check's answer for a forced release and the VersionUpdateProtocolDialog built
 * from that answer. The local server's flags supply the version, description, size, force and up
 * id. The model reports an update that is not the latest and is forced. The dialog shows the
 * description under its heading, the size in megabytes on the confirm button and no cancel button.
 * It stays open after confirm and shows the percentage of each download progress event.
 */
package com.quavatro.cyvozo.appupdate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.appupdate.entity.UpdateModel;
import com.quavatro.cyvozo.appupdate.event.DownloadProgressEvent;
import com.quavatro.cyvozo.appupdate.model.UpdateModelImpl;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateProtocolDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void aForcedReleaseIsOfferedAndTheDialogFollowsItsDownload() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        server.prepareDomains(RuntimeEnvironment.getApplication());
        server.state().flags.put("release_version", "9.9.9");
        server.state().flags.put("release_desc", "Faster rooms");
        // 15 * 1024 * 1024 = 15728640 bytes, which getPackageSize passes on and the button later
        // shows as 15MB.
        server.state().flags.put("release_size", String.valueOf(15 * 1024 * 1024));
        server.state().flags.put("release_force", "1");
        // The force and up id flags come back as isForce and as model.upgrade.upID.
        server.state().flags.put("release_up_id", "31");

        List<DataResponse<UpdateModel>> answers = new ArrayList<>();
        // checkUpdate returns a stream of answers; its first answer is collected into the list and
        // awaited on the main thread.
        new UpdateModelImpl().checkUpdate(RuntimeEnvironment.getApplication(), "launcher").subscribe(answers::add);
        LocalServerRule.awaitMain(() -> !answers.isEmpty(), 10_000);
        UpdateModel model = answers.get(0).getData();
        assertFalse(model.isLastest());
        assertTrue(model.isForce());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionUpdateProtocolDialog dialog = new VersionUpdateProtocolDialog(activity, "notify_force_update", model.upgrade.upID);
        dialog.updateContent(model.upgrade.desc, model.getPackageSize());
        List<String> events = new ArrayList<>();
        dialog.setOnDialogListener(new VersionUpdateProtocolDialog.OnUpdateDialogListener() {
            @Override
            public void onConfirm() {
                events.add("confirm");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onDialogDismissed(DialogInterface dialogInterface) {
                events.add("dismissed");
            }
        });
        dialog.show();

        assertEquals("新版内容抢先看：\nFaster rooms", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals("更新(15MB)", ((TextView) dialog.findViewById(R.id.btn_dialog_right)).getText().toString());
        // This forced release gets no cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        // Confirming reports "confirm" to the listener and leaves the dialog open, where it then
        // shows download progress.
        assertTrue(dialog.isShowing());
        assertEquals("confirm", events.get(0));

        // The event reaches the dialog through the default bus, and its second value, 40, appears
        // as "40%".
        EventBus.getDefault().post(new DownloadProgressEvent(2, 40));
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.progress_text)).getText().toString());
        dialog.dismiss();
    }
}
