/*
 * Lists the profile user's skill cards vertically with dividers, or shows an empty view when there
 * are none. Data comes from userModel on the activity-scoped UserProfileViewModel. Each emission
 * updates uid, the visible cards and whether ordering is allowed. The order click uses that uid to
 * call enterRoom, then sends a tracking event tagged with the source passed to newInstance.
 * mAdapter must exist before the observer is registered, because onUserModelChanged uses it.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.widget.DividerItemDecoration
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.user.account.UserProfileViewModel
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileOrderClick
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.tracker.Trackers

/**
 * 个人主页 - 技能列表 fragment
 */
class SkillListFragment : Fragment() {

    private lateinit var mViewModel: UserProfileViewModel
    private lateinit var mAdapter: SkillCardAdapter
    private lateinit var mSourceFrom: String

    /**
     * This stays 0 until the first userModel emission, so a click before then uses uid 0.
     */
    private var uid: Int = 0

    companion object {
        fun newInstance(src: String): SkillListFragment = SkillListFragment().apply {
            arguments = Bundle().apply {
                putString("extra_src", src)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The source is an empty string when there is no arguments bundle or no "extra_src" key.
        mSourceFrom = arguments?.getString("extra_src", "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_profile_skill, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.skill_list_view).apply {
            layoutManager = LinearLayoutManager(this@SkillListFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.skill_list_view).addItemDecoration(DividerItemDecoration(1).apply {
            drawable = resources.getDrawable(R.drawable.shape_skill_vertical_divider)
        })
        // The listener reads uid when a click happens, not when the listener is built, so it
        // always uses the latest observed user.
        mAdapter = SkillCardAdapter(object : OrderClickListener {
            override fun onOrder(cardInfo: CardInfo) {
                // This throws if the clicked card has a null id, so every card passed to setCards
                // needs an id.
                mViewModel.enterRoom(requireContext(), uid, cardInfo.id!!)
                // The tracking event is sent after enterRoom. The target uid is sent as a string,
                // together with the source given at creation.
                Trackers.getInstance().sendTrackData(TrackUserProfileOrderClick().apply {
                    obj_uid = uid.toString()
                    from = mSourceFrom
                })
            }
        })
        requireView().findViewById<RecyclerView>(R.id.skill_list_view).adapter = mAdapter
        // A null emission would throw at the !!, so userModel must always post a non-null model.
        mViewModel.userModel.observe(viewLifecycleOwner, Observer<UserModel?> { onUserModelChanged(it!!) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onUserModelChanged(userModel: UserModel) {
        // Stored for the order click handler.
        uid = userModel.id
        // With no skills, the list is only hidden. The adapter keeps whatever cards it was last
        // given.
        if (userModel.skillCardInfo != null && userModel.skillCardInfo.hasSkill()) {
            requireView().findViewById<RecyclerView>(R.id.skill_list_view).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.empty_view).visibility = View.GONE
            mAdapter.setCards(userModel.skillCardInfo.cardInfos)
        } else {
            requireView().findViewById<RecyclerView>(R.id.skill_list_view).visibility = View.GONE
            requireView().findViewById<Group>(R.id.empty_view).visibility = View.VISIBLE
        }
        // 可接单且不是自己的主页时才能下单
        mAdapter.setOrderButtonEnabled(userModel.orderStatus == 1 && userModel.id != UserManager.ins().uid)
    }
}
