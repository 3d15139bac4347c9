/*
 * Activity whose opening animation slides in from the right and whose closing animation slides out
 * to the right; each 0 argument leaves the other window without an animation.
 */
package com.quavatro.cyvozo.common.widget.base;

import com.quavatro.cyvozo.common.R;

public class HorizontalSwipeBackActivity extends AnimatedBaseActivity {
    @Override
    protected void openTransition() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    @Override
    protected void closeTransition() {
        overridePendingTransition(0, R.anim.slide_right_out);
    }
}
