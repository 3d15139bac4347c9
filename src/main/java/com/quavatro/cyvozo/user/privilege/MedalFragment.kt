/*
 * Shows the medal screen: the shared fragment_common_child layout, a fixed title, and a
 * UserVerifyView in its content frame. The verify info list comes from the activity-scoped
 * VerifyInfoViewModel. PrivilegeActivity fills that model from its launch intent before inflating
 * its layout, so the data is there when this view is built. Status bar setup runs before
 * inflation, and the up button uses MedalNavUpListener.
 */
package com.quavatro.cyvozo.user.privilege

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galleza.common.ui.util.StatusBarHelper
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtils
import com.quavatro.cyvozo.business.user.portrait.view.UserVerifyView
import com.quavatro.cyvozo.common.widget.ViewParam
import com.quavatro.cyvozo.user.privilege.data.VerifyInfoViewModel

class MedalFragment : Fragment() {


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
        requireView().findViewById<Space>(R.id.statusBarSpace).layoutParams.height =
            StatusBarUtils.getStatusBarHeight(requireContext())
        requireView().findViewById<IkTitleBar>(R.id.title_bar).setTitle("我的勋章")
        requireView().findViewById<IkTitleBar>(R.id.title_bar).setNavListener(MedalNavUpListener)
        // Scoping the provider to the activity returns the instance PrivilegeActivity filled; a
        // fragment scope would give a separate new model.
        val model = ViewModelProvider(requireActivity()).get(VerifyInfoViewModel::class.java)
        val param = ViewParam()
        param.data = model.getVerifyInfos()
        // The list is read once here, so later changes to the model do not reach this view through
        // this code.
        requireView().findViewById<FrameLayout>(R.id.content).addView(UserVerifyView(context, param))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
