package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view that shows a count as a tip (e.g. the number of contributors). */
public class NumTipTextView extends AppCompatTextView {

    public NumTipTextView(Context context) {
        super(context);
    }

    public NumTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
