package com.quavatro.cyvozo.business.audio.share;

import android.text.TextUtils;

/**
 * Keeps two value/text pairs and exposes one of them depending on mode.
 */
public abstract class SelectableValue {

    private int primaryValue;
    private int secondaryValue;
    private String primaryText;
    private String secondaryText;

    /**
     * Mode 0 selects the primary pair and any other mode the secondary. The default of 1 therefore
     * selects the secondary.
     */
    private int mode = 1;
    private boolean finished = false;

    public SelectableValue(String text1, String text2, int value1, int value2) {
        this.primaryValue = value1;
        this.secondaryValue = value2;
        this.primaryText = text1;
        this.secondaryText = text2;
    }

    public SelectableValue(String text, int value) {
        // Both pairs are equal here, so hasChanged starts out false.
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
     * An empty or null primary text never counts as a text change. Only a differing value can then
     * report a change.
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
