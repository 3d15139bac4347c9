/*
 * Shows a child screen that puts a UserPortraitFrameView into the shared fragment_common_child
 * layout under a fixed title. onCreateView first sets the host activity's status bar to
 * transparent with the mode flag true, and only then inflates. onViewCreated sizes the top spacer
 * and wires the up button to HeadFrameNavUpListener.
 */
package com.quavatro.cyvozo.user.privilege

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import androidx.fragment.app.Fragment
import com.galleza.common.ui.util.StatusBarHelper
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils
import com.quavatro.cyvozo.business.user.portrait.view.UserPortraitFrameView

class HeadFrameFragment: Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        StatusBarHelper.setTransparentStatusBar(activity)
        StatusBarHelper.setStatusBarMode(activity, true)
        return inflater.inflate(R.layout.fragment_common_child, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar is transparent, so this spacer takes its height to keep the title bar
        // below it.
        requireView().findViewById<Space>(R.id.statusBarSpace).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(requireContext())
        requireView().findViewById<IkTitleBar>(R.id.title_bar).setTitle("我的头像框")
        requireView().findViewById<IkTitleBar>(R.id.title_bar).setNavListener(HeadFrameNavUpListener)
        requireView().findViewById<FrameLayout>(R.id.content).addView(UserPortraitFrameView(context))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
