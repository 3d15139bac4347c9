/*
 * Pass-through activity opened from a push. It records the click, then opens the activity named in
 * the PUSH_TO_WHERE extra with the same extras. For the greet and contacts screens it routes the
 * push link instead. It finishes on every path that returns normally.
 */
package com.quavatro.cyvozo.business.push.passthrough;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.router.AppRouter;
import com.quavatro.cyvozo.business.imchat.activity.IMChatContactsActivity;
import com.quavatro.cyvozo.business.imchat.activity.IMGreetActivity;
import com.quavatro.cyvozo.business.push.PushTracker;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

public class PushTransActivity extends CyvoZoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        PushModel pushModel = (PushModel) intent.getSerializableExtra("PUSH_MODEL");
        if (pushModel != null) {
            PushTracker.trackClick(pushModel);
        }
        Bundle bundle = intent.getExtras();
        Intent intentTo = null;
        // A missing or empty target class ends the activity here, after the click has already been
        // tracked.
        String classToOpen = intent.getStringExtra("PUSH_TO_WHERE");
        if (TextUtils.isEmpty(classToOpen)) {
            finish();
            return;
        }
        // For these two targets, a non-empty push link takes priority over opening the named
        // class.
        if ((IMGreetActivity.class.getCanonicalName().equals(classToOpen) || IMChatContactsActivity.class.getCanonicalName().equals(classToOpen)) && pushModel != null && !TextUtils.isEmpty(pushModel.link)) {
            AppRouter.openLink(this, pushModel.link, "push");
            finish();
            return;
        }
        try {
            // The target is loaded by name; an unknown name is printed, nothing is started, and
            // the activity just finishes.
            Class classTo = Class.forName(classToOpen);
            // Copying the incoming intent keeps its action, data and extras; setClass then points
            // the copy at the target.
            intentTo = new Intent(intent);
            intentTo.setClass(this, classTo);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (intentTo != null) {
            intentTo.putExtras(bundle);
            startActivity(intentTo);
        }
        finish();
    }
}
