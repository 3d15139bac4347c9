/*
 * Receives a push message through its launch intent, routes it by the msgType extra, then finishes
 * itself. A notifyClick message goes to the notification handler when the main screen is active;
 * otherwise the app is relaunched with the message attached. A passThrough message goes to the
 * pass-through dispatcher with a channel code derived from the push type, and notifyArrived is
 * only logged. A missing intent, push type or message ends the activity without dispatching
 * anything.
 */
package com.quavatro.cyvozo.business.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;

import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.push.notify.NotifyPushCenter;
import com.quavatro.cyvozo.business.push.passthrough.PushMessageDispatcher;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.push.InkePushType;

/**
 * 分发推送消息的透明 Activity，处理完后立即结束
 */
public class PushMsgDispatcher extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before any content is added, because the window accepts
        // feature requests only before that point.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        Intent intent = getIntent();
        if (null == intent) {
            finishOnUiThread();
            return;
        }

        String message = intent.getStringExtra("msg");
        InkePushType pushType = (InkePushType) intent.getSerializableExtra("pushType");
        String msgType = intent.getStringExtra("msgType");
        // Both a push type and a non-empty message are required. An absent or unknown msgType
        // passes this check, matches no branch below, and falls through to finish.
        if (null == pushType || TextUtils.isEmpty(message)) {
            Logger.error(TAG, "push消息参数错误：message:" + message + ",pushType:" + pushType);
            finishOnUiThread();
            return;
        }

        // 通知被点击
        if (TextUtils.equals(msgType, "notifyClick")) {
            Logger.info(TAG, "[receiver notify clicked message]，from：" + pushType + ", message：" + message);
            dispatchNotifyMessage(message, pushType);
        } // 透传消息
        else if (TextUtils.equals(msgType, "passThrough")) {
            Logger.info(TAG, "[receiver passThrough message]，from：" + pushType + ", message：" + message);
            PushMessageDispatcher.dispatchPush(message, PushMessageDispatcher.channelCode(pushType));
        } // 通知消息到达回调
        else if (TextUtils.equals(msgType, "notifyArrived")) {
            Logger.info(TAG, "[receiver notify arrived message]，from：" + pushType + ", message：" + message);
        }
        // Every path that reaches this point finishes, whichever msgType branch ran.
        finishOnUiThread();
    }


    /**
     * 在UI线程结束activity
     */
    public void finishOnUiThread() {
        // runOnUiThread runs finish at once when called on the UI thread, as it is from onCreate,
        // and otherwise queues it for the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void dispatchNotifyMessage(String message, InkePushType pushType) {
        // The static MainActivity.isActive flag decides between handling the message in the
        // running app and relaunching the app.
        if (MainActivity.isActive) {
            // MainActivity已经存活，直接交给NotifyPushCenter处理
            NotifyPushCenter.handleNotifyJson(this, message, NotifyPushCenter.toChannel(pushType));
            Logger.debug(TAG + "-dispatchNotifyMessage-" + "MainActivity.is Alive");
        } else {

            // MainActivity没有存活，带着消息启动应用
            CyvozoLauncher.isFromPush = true;
            Intent launchIntent = getApplication().getPackageManager()
                    .getLaunchIntentForPackage(getApplication().getPackageName());
            if (launchIntent == null) {
                return;
            }
            // The intent is read with the keys msg and pushType, and those same keys are copied
            // onto the launch intent so the launched activity can read them.
            launchIntent.putExtra("msg", message);
            launchIntent.putExtra("pushType", pushType);

            startActivity(launchIntent);
            Logger.debug(TAG + "-dispatchNotifyMessage-" + "MainActivity.is not Alive");
        }
    }

    private static final String TAG = "PushMsgDispatcher";
}
