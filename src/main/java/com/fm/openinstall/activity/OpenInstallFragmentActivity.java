/*
 * FragmentActivity variant of the OpenInstall base activity. It stores the launch intent and
 * builds a wake-up adapter around itself in onCreate. Every onStart passes both to
 * OpenInstall.getWakeUpYYB, and onNewIntent swaps the stored intent so the next onStart uses the
 * newer one. Outgoing intents through startActivityForResult get an openinstall_intent flag, and
 * onStop removes that flag from getIntent(). Subclasses implement a.
 */
package com.fm.openinstall.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class OpenInstallFragmentActivity extends FragmentActivity {

    com.fm.openinstall.listener.AppWakeUpAdapter wakeUpAdapter;
    Intent intent;

    protected abstract void a(AppData data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.wakeUpAdapter = new FragmentActivityWakeUpAdapter(this);
        // Kept in a field because onNewIntent overwrites it without calling setIntent.
        this.intent = this.getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.intent = null;
        // Both fields are released here, after the platform's own teardown has run.
        this.wakeUpAdapter = null;
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        this.intent = intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start rather than once, so each return to the activity passes whichever
        // intent was stored last.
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
        // This mutates the intent the caller passed in, so the caller's object keeps the flag
        // afterwards.
        intent.putExtra("openinstall_intent", true);
        super.startActivityForResult(intent, requestCode, options);
    }

}
