/*
 * A non-focusable PopupWindow that shows a short text tip and dismisses itself after a set number
 * of milliseconds. The caller supplies the layout and the background. Instances come from create.
 * showTip writes the text into the layout's txt_content view, shows the popup relative to an
 * anchor and posts a delayed dismissal on a Handler shared by every instance. getWidth and
 * getHeight are overridden to measure the content, so callers can position the tip before showing
 * it.
 */
package com.quavatro.cyvozo.common.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavatro.cyvozo.common.R;

public class TipPopupWindow extends PopupWindow {
    /**
     * Created with the looper of whichever thread first initializes this class, and shared by
     * every tip.
     */
    private static Handler handler = new Handler();
    public static final int POPUP_DOWN_INKE_BG = R.drawable.inke_popup_down_bg_inke_color;
    public static final int POPUP_BG = R.drawable.inke_popup_bg;
    public static final int POPUP_RIGHT_BG = R.drawable.inke_popup_right_bg;
    public static final int POPUP_LEFT_BG = R.drawable.inke_popup_left_bg;
    public static final int POPUP_DOWN_BG = R.drawable.inke_popup_down_bg;

    /**
     * Milliseconds the tip stays up; the constructor argument replaces this default.
     */
    private int duration = 3000;

    private Activity activity;
    private View contentView;
    private TextView contentText;

    private TipPopupWindow(final Activity activity, int duration, int layoutId, boolean outsideTouchable,
            int popup_bg) {
        super(activity);
        this.activity = activity;
        this.duration = duration;
        // Inflated with a null parent, so layout params on the layout's root are not applied; the
        // WRAP_CONTENT size set below decides the size.
        contentView = this.activity.getLayoutInflater().inflate(layoutId, null);
        contentView.setBackgroundResource(popup_bg);
        setContentView(contentView);
        // The layout must contain a TextView with id txt_content, or setMessage throws a
        // NullPointerException.
        contentText = contentView.findViewById(R.id.txt_content);
        setAnimationStyle(R.style.popup_tip_animation);
        setClippingEnabled(true);
        // Not focusable, so key and input focus stay with the activity underneath.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(outsideTouchable); //点击外围消失
        setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.inke_color_29));// 设置pop外部的背景颜色
    }

    public static TipPopupWindow create(Activity activity, int duration, int layoutId, boolean outsideTouchable,
            int popup_bg) {

        return new TipPopupWindow(activity, duration, layoutId, outsideTouchable, popup_bg);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void showTip(View floatview, String tip, int x, int y) {
        setMessage(tip);
        // With NO_GRAVITY, x and y are offsets from the window's top-left corner, and the anchor
        // only supplies the window token and its own height. Example: for an anchor 120 pixels
        // high and y = 20, the tip appears 140 pixels down.
        showAtLocation(floatview, Gravity.NO_GRAVITY, x, floatview.getHeight() + y);
        // Each showTip posts its own dismissal and cancels the earlier pending one.
        scheduleDismiss(duration);
    }

    @Override
    public int getWidth() {
        // Measures with UNSPECIFIED on every call, so the result is the content's natural size for
        // the current text, even before the popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredHeight();
    }

    public void setMessage(String msg) {
        contentText.setText(msg);
    }

    private Runnable pendingDismiss;

    private void scheduleDismiss(int duration) {
        handler.removeCallbacks(pendingDismiss);
        pendingDismiss = new Runnable() {
            @Override
            public void run() {
                dismissSafely(TipPopupWindow.this);
                TipPopupWindow.this.dismiss();
            }
        };
        handler.postDelayed(pendingDismiss, duration);
    }

    /**
     * Dismisses only while the popup is still showing, and prints any exception from dismiss
     * instead of passing it on.
     */
    private static void dismissSafely(PopupWindow popupWindow) {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
