package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.R;

/**
 * The bar a screen shows over its content while no network is available: a line of text telling
 * the user so. The screen shows or hides it as the network changes.
 */
public class NetErrorTipView extends TextView {

    public NetErrorTipView(Context context) {
        this(context, null);
    }

    public NetErrorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText(R.string.network_error);
        }
    }
}
