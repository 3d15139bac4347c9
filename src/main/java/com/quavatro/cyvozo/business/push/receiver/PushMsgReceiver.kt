/*
 * Bridges push callbacks into the app. Registration errors are only logged, and new tokens go to
 * RegisterManager with their push type. Pass-through payloads go to PushMessageDispatcher tagged
 * with a channel code derived from the type. Notification clicks are routed by
 * MainActivity.isActive: when it is true, NotifyPushCenter handles the JSON in place; otherwise
 * the app's launch intent is started with the message and push type attached as extras.
 */
package com.quavatro.cyvozo.business.push.receiver

import android.content.Context
import com.quavatro.cyvozo.base.utils.GlobalContext
import com.quavatro.cyvozo.business.commercial.launcher.ui.CyvozoLauncher
import com.quavatro.cyvozo.business.main.ui.MainActivity
import com.quavatro.cyvozo.business.push.notify.NotifyPushCenter
import com.quavatro.cyvozo.business.push.passthrough.PushMessageDispatcher
import com.quavatro.cyvozo.business.push.registation.RegisterManager
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher
import com.quavatro.cyvozo.push.InkeBasePushReceiver
import com.quavatro.cyvozo.push.InkePushType

/**
 * 推送消息接收类
 *
 */
class PushMsgReceiver : InkeBasePushReceiver() {

    private val tag = "PushMsgReceiver"

    override fun onRegisterError(type: InkePushType, errorCode: Long) {
        AppLogger.d(tag, "${type.getName()} register fail, errorCode is $errorCode")
    }

    override fun onReceiveToken(type: InkePushType, token: String) {
        AppLogger.i(tag, "receiver token：$token，from $type")
        RegisterManager.register(token, type)
    }

    override fun onPassThroughPush(context: Context?, type: InkePushType?, message: String?) {
        AppLogger.i(tag, "[receiver passThrough message]，from：$type, message：$message")
        PushMessageDispatcher.dispatchPush(message, PushMessageDispatcher.channelCode(type!!))
    }

    override fun onNotificationClick(context: Context?, type: InkePushType?, message: String?) {
        AppLogger.i(tag, "[receiver notify clicked message]，from：$type, message：$message")
        dispatchNotifyMessage(context, message, type)
    }

    private fun dispatchNotifyMessage(context: Context?, message: String?, type: InkePushType?) {
        // Clicks with no context or an empty payload are dropped before any routing.
        if (context == null || message.isNullOrEmpty()) return
        if (MainActivity.isActive) {
            NotifyPushCenter.handleNotifyJson(context, message, NotifyPushCenter.toChannel(type))
            AppLogger.d("PushMsgReceiver-dispatchNotifyMessage-MainActivity.is Alive")
        } else {
            // The flag is set before the launch intent is looked up, so it stays true even if no
            // intent is found.
            CyvozoLauncher.privacyAgreed = true
            val packageManager = GlobalContext.getApplication().packageManager
            // getLaunchIntentForPackage returns null when the package has no launcher entry; in
            // that case nothing is started.
            val intent = packageManager.getLaunchIntentForPackage(GlobalContext.getApplication().packageName)
            if (intent != null) {
                // The "msg" and "pushType" keys must match the names used by whatever reads this
                // intent after launch.
                intent.putExtra("msg", message)
                intent.putExtra("pushType", type)
                ActivityLauncher.launch(context, intent)
                AppLogger.d("PushMsgReceiver-dispatchNotifyMessage-MainActivity.is not Alive")
            }
        }
    }

}
