/*
 * Shows the privilege menu, whose three rows each navigate to one child screen through a stateless
 * listener. It resets the status bar and sets the mode flag to false. Each fragment reapplies its
 * own status bar settings in onCreateView, so coming back here after a child screen restores this
 * look. The title bar's button leaves through the activity's back handling rather than the
 * navigation controller.
 */
package com.quavatro.cyvozo.user.privilege

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import com.galleza.common.ui.util.StatusBarHelper
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils

/**
 * Actions:
 * action_privilegeFragment_to_vehicleFragment
 * action_privilegeFragment_to_headFrameFragment
 * action_privilegeFragment_to_medalFragment
 */
class PrivilegeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        StatusBarHelper.resetStatusBar(activity)
        StatusBarHelper.setStatusBarMode(activity, false)
        return inflater.inflate(R.layout.fragment_privilege, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guideline starts at the status bar height, so views constrained to it begin below
        // the status bar.
        requireView().findViewById<Guideline>(R.id.titleLine).setGuidelineBegin(StatusBarUtils.getStatusBarHeight(requireContext()))
        requireView().findViewById<IkTitleBar>(R.id.title_bar).setNavListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // activity is null once the fragment is detached, and then the click does nothing.
                activity?.onBackPressed()
            }
        })
        requireView().findViewById<ConstraintLayout>(R.id.item_vehicle).setOnClickListener(PrivilegeVehicleClickListener)
        requireView().findViewById<ConstraintLayout>(R.id.item_head_frame).setOnClickListener(PrivilegeHeadFrameClickListener)
        requireView().findViewById<ConstraintLayout>(R.id.item_medal).setOnClickListener(PrivilegeMedalClickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
