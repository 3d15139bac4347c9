/*
 * Reads the subclass's ActivityConfig once in onCreate and applies it to the window: system UI
 * flags and status bar colour right after super.onCreate, fitting the system bars whenever content
 * is set, and no transition on open or on finish. An annotation with enabled false counts as
 * absent, so every step is skipped.
 */
package com.galleza.common.ui.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.common.ui.app.annotation.ActivityConfig;

/**
 * The UI kit's AppCompatActivity: sets up its window as the screen's {@link ActivityConfig} asks
 * (immersive, translucent, light status bar, full screen, fitting the system bars, no animation).
 */
public class IkCompatActivity extends AppCompatActivity {

    /**
     * Null when the class has no ActivityConfig or it is disabled; every use checks for null
     * first.
     */
    private ActivityConfig activityConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set when a subclass's setContentView
        // triggers onContentChanged.
        activityConfig = getClass().getAnnotation(ActivityConfig.class);
        if (activityConfig != null && !activityConfig.enabled()) {
            activityConfig = null;
        }
        super.onCreate(savedInstanceState);
        applyWindowConfig();
        if (activityConfig != null && activityConfig.hideAnimation()) {
            // Zero for both animations replaces the opening transition with none.
            overridePendingTransition(0, 0);
        }
    }

    private void applyWindowConfig() {
        if (activityConfig == null) {
            return;
        }
        Window window = getWindow();
        if (activityConfig.fullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (activityConfig.translucent() && Build.VERSION.SDK_INT >= 30) {
            setTranslucent(true);
        }
        // Starts from the current flags so bits set elsewhere are kept; this method only ever adds
        // bits.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (activityConfig.immersive() || activityConfig.transparentStatusBar()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // The status bar colour only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (activityConfig.lightStatusBar()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** Content that asks for it is kept clear of the system bars. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (activityConfig != null && activityConfig.fitsSystemWindows()) {
            ViewGroup content = findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (activityConfig != null && activityConfig.hideAnimation()) {
            overridePendingTransition(0, 0);
        }
    }
}
