package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner over part of a screen while its data loads, or a short notice when the load failed. */
public class InkeLoadingView extends FrameLayout {

    private TextView errorText;

    public InkeLoadingView(Context context) {
        this(context, null);
    }

    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        setVisibility(View.GONE);
    }

    /** Shows the view with its spinner (the page's first load). */
    public void show() {
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
        getChildAt(0).setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Replaces the spinner with a notice that the data could not be loaded. */
    public void showError() {
        if (errorText == null) {
            errorText = new TextView(getContext());
            errorText.setText(com.quavatro.cyvozo.R.string.common_widget_load_failed);
            addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        getChildAt(0).setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }
}
