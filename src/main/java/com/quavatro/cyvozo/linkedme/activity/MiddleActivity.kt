package com.quavatro.cyvozo.linkedme.activity

import android.app.Activity
import android.os.Bundle
import com.quavatro.cyvozo.business.router.AppRouter
import com.quavatro.cyvozo.linkedme.LinkPageHelper

/**
 * The page LinkedME hands a resolved deep link to: it reads the link's properties, reports the
 * share, opens the link's target page and closes.
 */
class MiddleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val openUrl = LinkPageHelper.processIntent(intent)
        if (!openUrl.isNullOrEmpty()) {
            AppRouter.openUrl(this, openUrl, "linkedme")
        }
        finish()
    }
}
