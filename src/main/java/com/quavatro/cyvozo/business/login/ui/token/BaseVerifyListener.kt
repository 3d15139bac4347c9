/*
 * Base for verification SDK callbacks that holds its Activity only through a weak reference, so a
 * pending callback does not keep that Activity alive.
 */
package com.quavatro.cyvozo.business.login.ui.token

import android.app.Activity
import cn.jiguang.verifysdk.api.VerifyListener
import java.lang.ref.WeakReference

abstract class BaseVerifyListener(activity: Activity) : VerifyListener {

    companion object

    private val activityRef = WeakReference(activity)

    /**
     * Returns null once the Activity has been garbage collected, so subclasses must check before
     * using it.
     */
    protected fun getActivity(): Activity? {
        return activityRef.get()
    }

    abstract fun handleResultCode(code: Int)

    override fun onResult(code: Int, content: String, operator: String) {
    }
}
