/*
 * Checks UploadAuthActivity, opened by DMGT from a plain host activity, against the local server
 * for signed-in user 7301. One test shows a rejected certification with its reason. One shows that
 * commit does nothing before both card images exist. The last picks an album image for each side,
 * waits for each upload, then commits and reads the stored record.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;
import com.quavatro.cyvozo.testsupport.Views;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ID card certification screen, opened through DMGT, with the signed-in user's certification from the server. */
@RunWith(RobolectricTestRunner.class)
public class UploadAuthActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /**
     * Set in setUp before the server sign-in, and used by every test to read strings and started
     * activities.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7301);
        // Gives the screen an example card image URL to load.
        server.state().flags.put("cert_example_card_img", "http://127.0.0.1/example.png");
    }

    private UploadAuthActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUploadAuth(host);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadAuthActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, so the views are laid out and shown as on a device.
        return Robolectric.buildActivity(UploadAuthActivity.class, intent).setup().visible().get();
    }

    @Test
    public void showsTheRejectedCertificationWithItsReason() throws Exception {
        // Status 2 with a reason is the rejected case: the error text becomes the fail prefix plus
        // "blurred photo", and the commit button takes the fail label.
        server.state().table("certification").put("7301", new JSONObject().put("status", 2).put("reason", "blurred photo")
                .put("card_img_url_f", "http://127.0.0.1/f.png").put("card_img_url_b", "http://127.0.0.1/b.png").toString());
        UploadAuthActivity auth = open();
        TextView error = auth.findViewById(R.id.mErrorTextView);
        String reason = app.getString(R.string.str_auth_commit_fail) + "blurred photo";
        LocalServerRule.awaitMain(() -> reason.equals(error.getText().toString()), 10_000); // (the layout shows the view already)
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.str_upload_auth_status_fail), ((Button) auth.findViewById(R.id.mCommitBtn)).getText().toString());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.mFacadeImageView).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.mFacadeContainer_no_pass).getVisibility());
    }

    @Test
    public void committingWithoutTheCardImagesSendsNothing() {
        UploadAuthActivity auth = open();
        Button commit = auth.findViewById(R.id.mCommitBtn);
        String commitText = app.getString(R.string.str_upload_auth_status_commit);
        LocalServerRule.awaitMain(() -> commitText.equals(commit.getText().toString()), 10_000);
        // With no card images yet the commit button is not clickable, so tapping it must leave its
        // text unchanged and the certification table empty.
        assertTrue(!commit.isClickable());
        Views.tap(commit);
        // Runs any work the tap posted, so a submission would have reached the server before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(commitText, commit.getText().toString());
        assertTrue(server.state().table("certification").isEmpty());
    }

    /** A card picture from the album for each side, uploaded, then "commit" submits both for review and closes. */
    @Test
    public void albumPicturesOfBothSidesAreSubmittedForReview() throws Exception {
        // Writes a 320 by 200 grey PNG into the cache directory to stand for the album picture of
        // each side.
        File picture = new File(app.getCacheDir(), "card.png");
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadAuthActivity auth = open();
        Button commit = auth.findViewById(R.id.mCommitBtn);
        String commitText = app.getString(R.string.str_upload_auth_status_commit);
        LocalServerRule.awaitMain(() -> commitText.equals(commit.getText().toString()), 10_000);

        // Each side's container opens the image chooser; its album entry starts an
        // ACTION_GET_CONTENT pick, and the test answers with the PNG's file Uri.
        for (int side : new int[] {R.id.mFacadeContainer, R.id.mObverseContainer}) {
            Views.tap(auth.findViewById(side));
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_image_album).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            int hint = side == R.id.mFacadeContainer ? R.id.mFacadeDescTextView : R.id.mObverseDescTextView;
            // The side's hint view goes GONE once its picture is in place, which marks that side
            // as done before the next one starts.
            LocalServerRule.awaitMain(() -> auth.findViewById(hint).getVisibility() == View.GONE, 10_000);
        }

        // Commit becomes clickable only after both sides have pictures.
        LocalServerRule.awaitMain(commit::isClickable, 10_000);
        Views.tap(commit);
        LocalServerRule.awaitMain(auth::isFinishing, 10_000);
        JSONObject cert = new JSONObject(server.state().table("certification").get("7301").toString());
        // The committed record has status 3, and both image URLs contain "/files/", so both sides
        // were uploaded before the submission.
        assertEquals(3, cert.getInt("status"));
        assertTrue(cert.getString("card_img_url_f").contains("/files/"));
        assertTrue(cert.getString("card_img_url_b").contains("/files/"));
    }
}
