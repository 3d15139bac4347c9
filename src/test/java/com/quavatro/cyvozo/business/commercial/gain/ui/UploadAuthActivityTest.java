package com.quavatro.cyvozo.business.commercial.gain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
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

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server.signIn(app, 7301);
        server.state().flags.put("cert_example_card_img", "http://127.0.0.1/example.png");
    }

    private UploadAuthActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DMGT.gotoUploadAuth(host);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UploadAuthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UploadAuthActivity.class, intent).setup().visible().get();
    }

    @Test
    public void showsTheRejectedCertificationWithItsReason() throws Exception {
        server.state().table("certification").put("7301", new JSONObject().put("status", 2).put("reason", "blurred photo")
                .put("card_img_url_f", "http://127.0.0.1/f.png").put("card_img_url_b", "http://127.0.0.1/b.png").toString());
        UploadAuthActivity auth = open();
        TextView error = auth.findViewById(R.id.mErrorTextView);
        LocalServerRule.awaitMain(() -> error.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(app.getString(R.string.str_auth_commit_fail) + "blurred photo", error.getText().toString());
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
        assertTrue(!commit.isClickable());
        commit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(commitText, commit.getText().toString());
        assertTrue(server.state().table("certification").isEmpty());
    }
}
