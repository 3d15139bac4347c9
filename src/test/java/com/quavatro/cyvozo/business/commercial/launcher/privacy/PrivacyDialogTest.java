/*
 * Shows PrivacyDialog on a plain activity with cleared preferences and a listener that records
 * which button was used. The agree callback is the only place consent is stored, so the tests
 * check the dialog's buttons and back key together with PrivacyPrefs. Each test starts from no
 * recorded consent.
 */
package com.quavatro.cyvozo.business.commercial.launcher.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private final List<String> calls = new ArrayList<>();
    private PrivacyDialog dialog;

    @Before
    public void showDialogAsTheLauncherDoes() {
        ResourceUtils.init(RuntimeEnvironment.getApplication());
        PreferenceStore.defaultStore.get().edit().clear().commit(); // a fresh install
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new PrivacyDialog(activity);
        // The launcher records consent on agree (CyvozoLauncher.onAgree) and leaves on cancel.
        dialog.setOnDialogChildViewClickListener(new PrivacyDialog.DialogChildViewListener() {
            @Override
            public void onAgree() {
                // Consent is stored here in the listener, not by the dialog, so the cancel test
                // can show that nothing is stored on disagreeing.
                PrivacyPrefs.PrivacyAgreement.setAgreed();
                calls.add("agree");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onPrivacyLinkClick() {
                calls.add("service");
            }

            @Override
            public void onUserAgreementClick() {
                calls.add("privacy");
            }
        });
        dialog.show();
    }

    @Test
    public void agreeingRecordsTheConsentAndClosesTheDialog() {
        assertFalse(PrivacyPrefs.PrivacyAgreement.isAgreed());
        TextView content = dialog.findViewById(R.id.txt_content);
        // The content text includes the privacy policy title.
        assertTrue(content.getText().toString().contains("《隐私政策》"));

        dialog.findViewById(R.id.btn_confirm).performClick();

        // Agree must fire exactly once and no other callback.
        assertEquals("[agree]", calls.toString());
        assertFalse(dialog.isShowing());
        assertTrue(PrivacyPrefs.PrivacyAgreement.isAgreed());
    }

    @Test
    public void backDoesNotCloseTheDialogAndDisagreeingRecordsNothing() {
        // A full back-key press, down then up, must leave the dialog showing, so the user has to
        // pick one of the two buttons.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_cancel).performClick();

        assertEquals("[cancel]", calls.toString());
        assertFalse(dialog.isShowing());
        // Cancelling closes the dialog but leaves consent unrecorded.
        assertFalse(PrivacyPrefs.PrivacyAgreement.isAgreed());
    }
}
