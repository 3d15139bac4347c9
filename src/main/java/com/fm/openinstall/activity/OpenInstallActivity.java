/*
 * Base activity that passes its latest intent and a wake-up adapter, built around itself in
 * onCreate, to OpenInstall.getWakeUpYYB on every start. onNewIntent swaps the stored intent for
 * the next onStart. Launches through startActivityForResult carry an openinstall_intent flag, and
 * onStop strips that flag from the activity's own intent. Subclasses supply a.
 */
package com.fm.openinstall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class OpenInstallActivity extends Activity {

    com.fm.openinstall.listener.AppWakeUpAdapter wakeUpAdapter;
    Intent intent;

    protected abstract void a(AppData data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wakeUpAdapter = new ActivityWakeUpAdapter(this);
        this.intent = this.getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both references once destroyed, including the adapter that was built with this
        // activity.
        this.intent = null;
        this.wakeUpAdapter = null;
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Not passed to setIntent, so only this field, and not getIntent(), sees the new intent.
        this.intent = intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each return to the foreground, not only after creation, so the newest stored
        // intent is checked every time.
        OpenInstall.getWakeUpYYB(this.intent, this.wakeUpAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getIntent().removeExtra("openinstall_intent");
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The flag is added to the caller's intent object itself before the launch.
        intent.putExtra("openinstall_intent", true);
        super.startActivityForResult(intent, requestCode, options);
    }

}
