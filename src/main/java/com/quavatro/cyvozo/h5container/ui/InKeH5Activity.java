/*
 * Shows a URL full screen under a title bar with a back button and a progress bar. openLink packs
 * the params into an intent. onCreate wires the bridge client with a default handler, registers
 * the shared JavaScript handlers, sets both web view clients and only then loads the URL. The
 * activity is its own InKeH5Callback: load start and finish toggle the progress bar, and title
 * changes set the title text. onDestroy releases the handler manager's hold on the client before
 * destroying the web view.
 */
package com.quavatro.cyvozo.h5container.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatro.cyvozo.h5container.R;
import com.quavatro.cyvozo.h5container.api.InKeH5ActivityParams;
import com.quavatro.cyvozo.h5container.impl.InKeH5ChromeClient;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.h5container.impl.WVJBWebViewClient;

/**
 * The full-screen web container: a title bar over the page, with the JavaScript bridge and the
 * handlers registered through the web service.
 */
public class InKeH5Activity extends Activity implements InKeH5Callback {

    private static final String EXTRA_PARAMS = "inke_h5_activity_params";

    private InKeWebView webView;
    private WVJBWebViewClient bridgeClient;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * Returns silently on a null context, null params or an empty URL. A context that is not an
     * Activity has no task to start in, so the new-task flag is added.
     */
    public static void openLink(Context context, InKeH5ActivityParams params) {
        if (context == null || params == null || TextUtils.isEmpty(params.getUrl())) {
            return;
        }
        Intent intent = new Intent(context, InKeH5Activity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InKeH5ActivityParams params = (InKeH5ActivityParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        // Without a URL there is nothing to show, so the activity closes before any view is set
        // up.
        if (params == null || TextUtils.isEmpty(params.getUrl())) {
            finish();
            return;
        }
        setContentView(R.layout.activity_inke_h5);
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.h5_progressbar);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.webview);
        // The default handler answers every message that has no handlerName with a fixed string.
        bridgeClient = new WVJBWebViewClient(webView, (data, callback) -> callback.callback("Native Received From Js!"), this);
        // Handlers are registered before loadUrl, so they are in place before the first page
        // message can arrive.
        InKeJsApiManager.getInstance().activityRegisterH5Handler(bridgeClient);
        webView.setWebViewClient(bridgeClient);
        webView.setWebChromeClient(new InKeH5ChromeClient(this, this));
        webView.loadUrl(params.getUrl());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and closes the activity only when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before webView.destroy(), so the manager stops using the client before its web view
        // goes away.
        InKeJsApiManager.getInstance().releaseActivityWebviewClient();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onShowCloseBtn() {
    }

    @Override
    public void onInitTitlebar() {
    }

    @Override
    public void onPageFinished() {
    }

    @Override
    public void onTitleChange(String title) {
        // A null or empty title leaves the previous title in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onStartLoading() {
        // Shown from onPageStarted until onHideLoading at page finish; progress updates come from
        // the chrome client in between.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
    }
}
