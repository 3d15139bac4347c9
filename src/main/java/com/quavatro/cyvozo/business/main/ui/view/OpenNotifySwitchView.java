package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.ui.util.DensityUtils;

/**
 * The body of the dialog that asks the user to turn notifications on: the request, and a box to
 * stop being asked (kept on this device).
 */
public class OpenNotifySwitchView extends LinearLayout {

    private static final String KEY_NO_REMIND = "open_notify_switch_no_remind";

    public OpenNotifySwitchView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DensityUtils.dp2px(context, 20);
        setPadding(padding, padding / 2, padding, 0);

        TextView message = new TextView(context);
        message.setText(R.string.open_notify_switch_tip);
        addView(message);

        CheckBox noRemind = new CheckBox(context);
        noRemind.setGravity(Gravity.CENTER_VERTICAL);
        noRemind.setText(R.string.open_notify_switch_no_remind);
        noRemind.setChecked(getLocalNotifySwitchRemainConfig());
        noRemind.setOnCheckedChangeListener((button, checked) ->
                PreferenceStore.create(KEY_NO_REMIND, false).set(checked));
        addView(noRemind);
    }

    /** True once the user chose not to be asked again. */
    public static boolean getLocalNotifySwitchRemainConfig() {
        return PreferenceStore.create(KEY_NO_REMIND, false).get();
    }
}
