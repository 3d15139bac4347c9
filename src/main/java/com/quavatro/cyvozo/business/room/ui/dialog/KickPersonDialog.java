/*
 * Non-cancelable kick notice driven by two one-second tickers on a main-thread Handler. show()
 * starts a five-step leave countdown that calls the listener's onLeave and then dismisses.
 * showCountdown optionally runs a second countdown shown as HH:mm:ss, which dismisses when it
 * passes zero without calling onLeave. The leave button does the same as the end of the leave
 * countdown. dismiss stops both tickers and drops the listener.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class KickPersonDialog extends CommonDialog {
    private Handler handler = new Handler(Looper.getMainLooper());

    private LeaveListener leaveListener;

    /**
     * Steps left before an automatic leave. It starts at 5 and loses one per second after show().
     */
    private long leaveCountdown = 5;

    /**
     * Seconds shown by countDownView. It counts down to zero, and the dialog closes on the tick
     * after that.
     */
    private long remainSeconds;

    private TextView countDownView;

    private TextView hintView;

    private TextView leaveView;

    private SimpleDateFormat timeFormat;

    public KickPersonDialog(Activity activity, boolean isPersonDialog) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_kick_person);
        setCancelable(false);
        initViews();
    }

    public void showCountdown(long countdown, String hintText) {
        if (!StringUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
        }

        // Zero or negative values start no ticker and leave the countdown text unchanged.
        if (countdown > 0) {
            remainSeconds = countdown;
            countDownView.setText(formatTime(countdown));
            // The first tick comes one second later and shows countdown minus one. For example, 3
            // shows 3, 2, 1, 0 and then dismisses on the fifth tick.
            handler.postDelayed(countdownTicker, 1000);
        }
    }

    public void setLeaveListener(LeaveListener leaveListener) {
        // A null argument is ignored, so only dismiss clears the listener.
        if (leaveListener != null) {
            this.leaveListener = leaveListener;
        }
    }

    private void initViews() {
        countDownView = findViewById(R.id.tv_kick_count_down_time);
        hintView = findViewById(R.id.tv_kick_hint_test);
        leaveView = findViewById(R.id.tv_kick_leave);
        leaveView.setOnClickListener(this);
        leaveView.setText(String.format(getContext().getResources().getString(R.string.kick_person_leave_time), leaveCountdown));
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_kick_leave) {
            if (leaveListener != null) {
                leaveListener.onLeave();
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String formatTime(long secends) {
        // The seconds are formatted as milliseconds since the epoch in timeFormat's zone. Math.abs
        // keeps a negative count from printing a time before the epoch.
        String hms = timeFormat.format(Math.abs(secends * 1000L));
        return hms;
    }

    @Override
    public void show() {
        super.show();
        // The leave countdown starts only when the dialog is shown, not when it is built.
        handler.postDelayed(leaveTicker, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Passing null removes both tickers, so neither can fire or reach the listener after
        // dismissal.
        handler.removeCallbacksAndMessages(null);
        leaveListener = null;
    }

    public interface LeaveListener {
        void onLeave();
    }

    Runnable leaveTicker = new Runnable() {
        @Override
        public void run() {
            leaveCountdown--;
            leaveView.setText(String.format(getContext().getResources().getString(R.string.kick_person_leave_time), leaveCountdown));
            // From 5, the text reads 4, 3, 2, 1, 0 on successive seconds, and at 0 the listener is
            // called and the dialog closes.
            if (leaveCountdown <= 0) {
                if (leaveListener != null) {
                    leaveListener.onLeave();
                }
                handler.removeCallbacks(leaveTicker);
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    Runnable countdownTicker = new Runnable() {
        @Override
        public void run() {
            remainSeconds -= 1;
            // The count has to go below zero before the dialog closes, so 0 is shown for one full
            // second first.
            if (remainSeconds < 0) {
                handler.removeCallbacksAndMessages(null);
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                countDownView.setText(formatTime(remainSeconds));
                handler.postDelayed(this, 1000L);
            }
        }
    };
}
