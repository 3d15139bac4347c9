package com.quavatro.cyvozo.base.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one-button dialog with a countdown: while it shows, the button reads "text (n)" and counts
 * down once a second; at zero the button is pressed by itself (the confirm listener runs, or the
 * dialog closes). Closing the dialog stops the countdown.
 */
public class InkeDialogCountDownOneButton extends InkeDialogOneButton {
    private static final int DEFAULT_COUNTDOWN = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countdown = DEFAULT_COUNTDOWN;
    private int remaining;
    private String buttonText;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                showButtonText(0);
                onClick(confirmButton);
                return;
            }
            showButtonText(remaining);
            handler.postDelayed(this, 1000L);
        }
    };

    public InkeDialogCountDownOneButton(Context context) {
        super(context);
        buttonText = confirmButton.getText().toString();
    }

    /** The seconds to count down from (the default is 5). */
    public void setCountdown(int seconds) {
        this.countdown = seconds;
    }

    @Override
    public void setButtonText(String text) {
        this.buttonText = text;
        super.setButtonText(text);
    }

    @Override
    public void show() {
        super.show();
        handler.removeCallbacks(tick);
        remaining = countdown;
        showButtonText(remaining);
        handler.postDelayed(tick, 1000L);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(tick);
        super.dismiss();
    }

    private void showButtonText(int seconds) {
        confirmButton.setText(seconds > 0 ? buttonText + " (" + seconds + ")" : buttonText);
    }
}
