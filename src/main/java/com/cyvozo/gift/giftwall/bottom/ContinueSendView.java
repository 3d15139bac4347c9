/*
 * Overlay with a repeat-send button that counts down and lets the user resend the current gift.
 * show starts the countdown by posting CountdownTask. The task updates the button label and
 * reposts itself every 150 ms until the count runs out or the stopped flag is set, then reports
 * onCountdownEnd. Each button tap resends the gift set by setGift or hideWithGift and restarts the
 * count from 100. Tapping the root only marks the view stopped, and the next tick ends the
 * countdown.
 */
package com.cyvozo.gift.giftwall.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;

public class ContinueSendView extends FrameLayout {
    /**
     * Ticks left, shown on the button; resetCountdown sets it back to 100.
     */
    private int countdown;
    private Button sendButton;
    /**
     * Set by finish, by stop, or when the count reaches zero; the task reads it on every tick.
     */
    private boolean stopped;
    private CountdownTask countdownTask;

    private GiftModel gift;
    private ContinueSendListener listener;

    public ContinueSendView(Context context) {
        super(context);
        stopped = false;
        countdown = 100;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.refactor_layout_giftwall_continue,this, true);
        sendButton = findViewById(R.id.gift_btn_continue_send);
        findViewById(R.id.rl_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCountdown();
                if (listener != null && gift != null) {
                    listener.onContinueSend(gift);
                }
            }
        });
        countdownTask = new CountdownTask();
    }

    public void restart() {
        // Removing pending callbacks before posting keeps only one task chain running, even if
        // restart is called while counting.
        resetCountdown();
        stopped = false;
        if (countdownTask != null) {
            removeCallbacks(countdownTask);
        }
        post(countdownTask);
    }

    public boolean isFinished() {
        return stopped;
    }

    /**
     * Only sets the flag; the listener hears onCountdownEnd at the task's next tick.
     */
    public void finish() {
        stopped = true;
    }

    public void resetCountdown() {
        countdown = 100;// 每 150ms 减一，约 15s 后倒计时结束
    }

    public interface ContinueSendListener {

        void onContinueSend(GiftModel model);

        void onCountdownEnd();
    }

    public void setContinueSendListener(ContinueSendView.ContinueSendListener listener) {
        this.listener = listener;
    }

    /**
     * 连发按钮的倒计时
     */
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            sendButton.setText(getContext().getString(R.string.room_live_contine_send, new Object[]{Integer.valueOf(countdown)}));
            if (stopped) {
                if (listener != null) {
                    listener.onCountdownEnd();
                }
                removeCallbacks(countdownTask);
            } else if (countdown-- <= 0) {
                if (listener != null) {
                    listener.onCountdownEnd();
                }
                stopped = true;
            } else {
                postDelayed(this, 150);
            }
        }
    }

    public void hideWithGift(GiftModel model, boolean gold) {
        this.gift = model;
        finish();
        this.sendButton.setVisibility(View.GONE);
        this.setVisibility(GONE);
    }

    public void setGift(GiftModel model) {
        this.gift = model;
    }

    public void show() {
        this.sendButton.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);
        restart();
    }

    public void stop() {
        // Views that are already stopped return early, so this method does not report
        // onCountdownEnd a second time.
        if (isFinished()) {
            return;
        }
        if (listener != null) {
            listener.onCountdownEnd();
        }
        if (countdownTask != null) {
            removeCallbacks(countdownTask);
        }
        stopped = true;
    }
}
