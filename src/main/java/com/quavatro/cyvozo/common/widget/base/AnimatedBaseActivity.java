package com.quavatro.cyvozo.common.widget.base;

import android.os.Bundle;

/**
 * A screen with its own window animations: {@link #openTransition()} runs when it opens,
 * {@link #closeTransition()} when it finishes. Both do nothing here; subclasses set the animations.
 */
public class AnimatedBaseActivity extends CyvoZoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openTransition();
    }

    @Override
    public void finish() {
        super.finish();
        closeTransition();
    }

    protected void openTransition() {
    }

    protected void closeTransition() {
    }
}
