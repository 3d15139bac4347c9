/*
 * Turns the command names in a pass-through push into delayed work that runs on this handler's
 * thread. scheduleFromLink reads the names from the model's link and picks a random delay for each
 * one from rand. scheduleMessage then hands a DelayedPushTask to the TaskScheduler. When a task
 * fires, it posts its code to PushMessageHandler. The handler reloads tips for code 3, requests
 * service info for code 5, and refetches the current user's info for code 8.
 */
package com.quavatro.cyvozo.business.push.handler;

import android.os.Handler;
import android.os.Message;

import com.quavatro.cyvozo.base.utils.concurrent.scheduler.CancelableTask;
import com.quavatro.cyvozo.base.utils.concurrent.scheduler.TaskScheduler;
import com.quavatro.cyvozo.business.push.passthrough.PushModel;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

class PushCommandScheduler {
    private static final String TAG;
    private TaskScheduler delayScheduler;

    private PushMessageHandler messageHandler;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs PushCommandScheduler; that thread must have a Looper.
     */
    private class PushMessageHandler extends Handler {
        private PushMessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    TemplateManager.getInstance().loadTips();
                    break;
                case 5:
                    ServiceInfoManager.getInstance().requestServiceInfo();
                    break;
                case 8:
                    // Code 8 does nothing while getUid returns 0; otherwise the user-info stream
                    // is subscribed without any callbacks.
                    if (UserManager.getInstance().getUid() != 0) {
                        UserInfoCtrl.getUserInfo(null, UserManager.getInstance().getUid()).subscribe();
                        break;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private class DelayedPushTask extends CancelableTask {
        private int messageCode;

        DelayedPushTask(int code) {
            this.messageCode = code;
        }

        @Override
        public void run() {
            // Removing pending messages of the same code first means a burst of tasks for one
            // command leaves at most one queued message of that code.
            PushCommandScheduler.this.messageHandler.removeMessages(this.messageCode);
            PushCommandScheduler.this.messageHandler.sendEmptyMessage(this.messageCode);
        }
    }

    static {
        TAG = PushCommandScheduler.class.getSimpleName();
    }

    PushCommandScheduler() {
        this.delayScheduler = new TaskScheduler();
        this.messageHandler = new PushMessageHandler();
    }

    void scheduleFromLink(PushModel pushModel) {
        // Example: link "x=LIVE_TIPS,USER_INFO" gives the last '=' piece "LIVE_TIPS,USER_INFO" and
        // so two commands; a link with no '=' is used whole. Names that match no branch below are
        // ignored.
        String[] links = pushModel.link.split("=");
        for (String link : links[links.length - 1].split(",")) {
            // Random delay in seconds between the first and the last value of rand
            int delayTime = (int) Math.round(Math.random() * ((double) (Integer.valueOf(pushModel.rand.get(pushModel.rand.size() - 1)).intValue() - Integer.valueOf(pushModel.rand.get(0)).intValue()))) + Integer.valueOf(pushModel.rand.get(0)).intValue();
            // With rand ["10","30"] the delay is round(random*20)+10, which lies between 10 and 30
            // seconds inclusive. rand must hold at least one entry or get(0) throws, and its first
            // and last entries must parse as ints. Each command draws its own delay.
            if ("GET_APP_CONFIG".equals(link)) {
                scheduleMessage(1, delayTime);
            } else if ("LIVE_TIPS".equals(link)) {
                scheduleMessage(3, delayTime);
            } else if ("CONVERSION_POINT2GOLD_SWITCH".equals(link)) {
                scheduleMessage(4, delayTime);
            } else if ("LIVE_SERVICEINFO".equals(link)) {
                scheduleMessage(5, delayTime);
            } else if ("PORT_RFRESH".equals(link)) {
                scheduleMessage(7, delayTime);
            } else if ("USER_INFO".equals(link)) {
                scheduleMessage(8, delayTime);
            }
        }
    }

    /**
     * Seconds are widened to long before multiplying by 1000, so a large delay cannot overflow
     * int.
     */
    public void scheduleMessage(int messageCode, int delayInSeconds) {
        this.delayScheduler.schedule(new DelayedPushTask(messageCode), ((long) delayInSeconds) * 1000);
    }
}
