/*
 * Click listener that drops fast repeat clicks, then runs the action in a coroutine on the view's
 * lifecycle scope, using the main dispatcher.
 */
package com.quavatro.cyvozo

import android.view.View
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewClickListener(private val action: (View) -> Unit):View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickUtils.isFastClick(v)) return
        v.viewLifecycleScope.launch(Dispatchers.Main) { action(v) }
    }
}
