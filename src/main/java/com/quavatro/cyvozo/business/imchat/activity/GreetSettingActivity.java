/*
 * Builds the screen in code, with no layout file: a padded vertical column holding a title and one
 * switch. The switch is read from and written to a private preferences file, so the choice lasts
 * across launches on this device.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

/**
 * Greetings settings, opened from the greetings list menu: whether messages from people the
 * user does not follow are received as greetings. The choice is kept on this device.
 */
public class GreetSettingActivity extends CyvoZoBaseActivity {

    static final String PREFS = "greet_setting";
    static final String KEY_RECEIVE = "receive_greet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // 16dp in pixels: on a density-3 screen this gives 48px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Greeting settings");
        title.setTextSize(18);
        root.addView(title);
        SwitchCompat receive = new SwitchCompat(this);
        receive.setText("Receive greetings from people I don't follow");
        // Until the user first toggles, the key is absent and greetings count as received.
        receive.setChecked(prefs.getBoolean(KEY_RECEIVE, true));
        // Each toggle is saved at once; apply() writes in the background without blocking the UI
        // thread.
        receive.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean(KEY_RECEIVE, checked).apply());
        root.addView(receive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
