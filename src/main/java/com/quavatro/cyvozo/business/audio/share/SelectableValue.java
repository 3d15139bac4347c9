/*
 * Holds a primary and a secondary text/value pair plus a mode that picks which pair the getters
 * return. Mode 0 yields the primary pair, and any other mode, including the default 1, yields the
 * secondary pair. Subclasses supply refresh.
 */
package com.quavatro.cyvozo.business.audio.share;

import android.text.TextUtils;

public abstract class SelectableValue {

    private int primaryValue;
    private int secondaryValue;
    private String primaryText;
    private String secondaryText;

    private int mode = 1;
    private boolean finished = false;

    public SelectableValue(String primaryText, String secondaryText, int primaryValue, int secondaryValue) {
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    /**
     * Both pairs start equal here, so hasChanged is false until a subclass changes a field.
     */
    public SelectableValue(String text, int value) {
        this(text, text, value, value);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public abstract void refresh();

    /**
     * Unequal values count as a change. So does non-empty primary text that differs from the
     * secondary text, e.g. "a" against "b". Empty primary text never counts on its own.
     */
    public boolean hasChanged() {
        return primaryValue != secondaryValue ||
                (!TextUtils.isEmpty(primaryText) && !primaryText.equals(secondaryText));
    }

    public boolean isFinished() {
        return finished;
    }

    public int getValue() {
        return mode == 0 ? primaryValue : secondaryValue;
    }

    public String getText() {
        return mode == 0 ? primaryText : secondaryText;
    }

}
