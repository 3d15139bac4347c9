package com.quavatro.cyvozo.mechanism;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.base.EmptyCallback;

/**
 * The state layer of a list page, laid over its container: loading, empty (an image and a text),
 * error with retry, or hidden to show the content. A tap on the retry state calls
 * {@link EmptyCallback#onRetry()}; the end of loading calls {@link EmptyCallback#onFinish()}. Only the retry state takes
 * taps: a list shown under the loading spinner stays in a finger's reach.
 */
public class EmptyView {

    private final FrameLayout root;
    private final ProgressBar progress;
    private final LinearLayout message;
    private final ImageView image;
    private final TextView text;
    private final EmptyCallback callback;
    private boolean retryOnTap;

    public EmptyView(Context context, ViewGroup container, EmptyCallback callback) {
        this.callback = callback;
        root = new FrameLayout(context);
        progress = new ProgressBar(context);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = new LinearLayout(context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        message.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        message.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(message, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(v -> {
            if (retryOnTap && this.callback != null) {
                this.callback.onRetry();
            }
        });
        root.setClickable(false);
        root.setVisibility(View.GONE);
        if (container != null) {
            container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void show(boolean loading, boolean retry) {
        retryOnTap = retry;
        root.setClickable(retry);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        message.setVisibility(loading ? View.GONE : View.VISIBLE);
        root.setVisibility(View.VISIBLE);
        root.bringToFront();
    }

    public void showLoading() {
        show(true, false);
    }

    /** Ends the loading state and tells the callback. */
    public void hideLoading() {
        boolean wasLoading = root.getVisibility() == View.VISIBLE && progress.getVisibility() == View.VISIBLE;
        progress.setVisibility(View.GONE);
        if (wasLoading) {
            root.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** An empty list: the image and the text. */
    public void showEmpty(int imageRes, String emptyText) {
        image.setImageResource(imageRes);
        image.setVisibility(imageRes == 0 ? View.GONE : View.VISIBLE);
        text.setText(emptyText);
        show(false, false);
    }

    /** A failed load: tapping retries. */
    public void showRetry() {
        image.setVisibility(View.GONE);
        text.setText(R.string.load_failed_retry);
        show(false, true);
    }

    public void showError() {
        showRetry();
    }

    /** Shows the content: the state layer is hidden. */
    public void showContent() {
        hide();
    }

    public void hide() {
        retryOnTap = false;
        root.setClickable(false);
        root.setVisibility(View.GONE);
    }
}
