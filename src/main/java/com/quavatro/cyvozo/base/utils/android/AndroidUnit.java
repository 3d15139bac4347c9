package com.quavatro.cyvozo.base.utils.android;

import android.util.TypedValue;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

/** Android length units, converted with the display metrics of the app context. */
public enum AndroidUnit {
    PX(TypedValue.COMPLEX_UNIT_PX),
    DP(TypedValue.COMPLEX_UNIT_DIP),
    SP(TypedValue.COMPLEX_UNIT_SP);

    private final int unit;

    AndroidUnit(int unit) {
        this.unit = unit;
    }

    /** The given length in this unit, in pixels. */
    public float toPx(float value) {
        return TypedValue.applyDimension(unit, value, ResourceUtils.getDisplayMetrics());
    }
}
