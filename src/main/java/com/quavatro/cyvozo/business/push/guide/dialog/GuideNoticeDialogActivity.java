/*
 * Hosts the guide notice dialog in a transparent activity: start launches it, onCreate shows the
 * dialog, and dismissing the dialog finishes the activity.
 */
package com.quavatro.cyvozo.business.push.guide.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;

public class GuideNoticeDialogActivity extends CyvoZoBaseActivity {

    /**
     * Callers may pass any Context; a non-Activity context has no task to join, so NEW_TASK is set
     * only in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideNoticeDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_activity);
        // Color 0 is fully transparent, so behind the dialog only the previous screen shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Dialog dialog = new GuideNoticeDialog(this);
        // Finishing on dismiss keeps an empty activity from staying on top once the dialog is
        // closed.
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        dialog.show();
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key except back is consumed here; back goes to the default handling
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
