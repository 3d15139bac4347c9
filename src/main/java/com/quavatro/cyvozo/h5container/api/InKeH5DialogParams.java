package com.quavatro.cyvozo.h5container.api;

import android.view.Gravity;

import java.io.Serializable;

/**
 * How a web dialog looks and behaves: the page, the window size (0 or less means full size) and
 * gravity, the title bar and close buttons, and whether it waits for the page before showing.
 */
public class InKeH5DialogParams implements Serializable {

    private String url;
    private int width;
    private int height;
    private int gravity = Gravity.BOTTOM;
    private boolean showCloseBtn;
    private boolean showFullCloseBtn;
    private boolean showTitleBar;
    private boolean allCorner;
    private boolean canceledOnTouchOutside = true;
    private boolean delayShow;
    private boolean vasSonicControl;
    private boolean hqClose;
    private String rightTip;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public boolean isShowFullCloseBtn() {
        return showFullCloseBtn;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public boolean isAllCorner() {
        return allCorner;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public boolean isDelayShow() {
        return delayShow;
    }

    public boolean isVasSonicControl() {
        return vasSonicControl;
    }

    /** Whether the extra top-corner close button shows. */
    public boolean isHqClosw() {
        return hqClose;
    }

    public String getRightTip() {
        return rightTip;
    }
}
