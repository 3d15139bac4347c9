/*
 * AppCompatActivity variant of the OpenInstall base activity. onCreate builds a wake-up adapter
 * around itself and keeps the launch intent, and onNewIntent replaces that intent. Each onStart
 * hands both to OpenInstall.getWakeUpYYB. Intents launched via startActivityForResult gain an
 * openinstall_intent flag, which onStop removes again from the activity's own intent. Subclasses
 * implement a.
 */
package com.fm.openinstall.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class OpenInstallAppCompatActivity extends AppCompatActivity {

    com.fm.openinstall.listener.AppWakeUpAdapter wakeUpAdapter;
    Intent intent;

    protected abstract void a(AppData data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onStart runs, so the first getWakeUpYYB call has a non-null adapter.
        this.wakeUpAdapter = new AppCompatActivityWakeUpAdapter(this);
        this.intent = this.getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.intent = null;
        // Cleared after destruction so neither the intent nor the adapter tied to this activity is
        // kept by it.
        this.wakeUpAdapter = null;
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Only this field changes; getIntent() still returns the intent the activity was created
        // with.
        this.intent = intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats on every start, so a new intent stored by onNewIntent is checked at the next
        // resume.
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
        intent.putExtra("openinstall_intent", true);
        super.startActivityForResult(intent, requestCode, options);
    }

}
