package com.quavatro.cyvozo.business.push.guide.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.push.InkePushManage;

/**
 * Asks the user to switch notifications on: "turn on" leads to the system switch, "not now" just
 * closes the dialog.
 */
public class GuideNoticeDialog extends Dialog {

    private final Activity activity;

    public GuideNoticeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_guide_notice_dialog);
        findViewById(R.id.push_guide_notice_open).setOnClickListener(v -> {
            InkePushManage.openPushSwitch(activity);
            dismiss();
        });
        findViewById(R.id.push_guide_notice_close).setOnClickListener(v -> dismiss());
    }
}
