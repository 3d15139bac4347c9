/*
 * Click listener that broadcasts a skin change to every registered view.
 */
package com.quavatro.cyvozo.skin

import android.view.View

internal object SkinRefreshClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SkinManager.notifySkinChanged()
    }
}
