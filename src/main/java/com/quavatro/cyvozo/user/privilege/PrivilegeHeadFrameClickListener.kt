/*
 * Stateless handler that follows the privilege-to-head-frame action on the controller found from
 * the clicked view.
 */
package com.quavatro.cyvozo.user.privilege

import android.view.View
import androidx.navigation.Navigation
import com.quavatro.cyvozo.R

object PrivilegeHeadFrameClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_privilegeFragment_to_headFrameFragment)
    }
}
