/*
 * Shows the profile user's received gifts as a five-column grid. It observes giftList on the
 * activity-scoped UserProfileViewModel and swaps in a new GiftWallAdapter on each emission. The
 * layout manager is set before the observer is registered, so the first emission already lays out
 * as a grid. A null emission is passed through and shown as an empty wall.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.user.account.UserProfileViewModel
import com.quavatro.cyvozo.user.gift.model.entity.UserGiftBean

/**
 * 个人主页 - 礼物墙 fragment
 */
class GiftWallFragment : Fragment() {

    private lateinit var mViewModel: UserProfileViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_user_profile_gift_wall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.gift_list).apply {
            layoutManager = GridLayoutManager(this@GiftWallFragment.context, 5)
        }

        // The view model is scoped to the activity, so it shares its data with the other profile
        // fragments in the same activity.
        mViewModel = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        mViewModel.giftList.observe(viewLifecycleOwner, Observer<List<UserGiftBean>?> { onGiftsChanged(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onGiftsChanged(gifts: List<UserGiftBean>?) {
        // A fresh adapter is created on each change. The adapter copies the list, so later changes
        // to the emitted list do not show until the next emission.
        requireView().findViewById<RecyclerView>(R.id.gift_list).adapter = GiftWallAdapter(gifts)
    }
}
