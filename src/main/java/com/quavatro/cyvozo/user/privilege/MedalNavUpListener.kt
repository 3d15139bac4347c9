/*
 * Stateless click handler that moves the navigation controller found from the clicked view up one
 * level.
 */
package com.quavatro.cyvozo.user.privilege

import android.view.View
import androidx.navigation.Navigation

object MedalNavUpListener : View.OnClickListener {
    override fun onClick(v: View) {
        Navigation.findNavController(v).navigateUp()

    }
}
