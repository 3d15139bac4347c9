/*
 * Shows the profile user's intimate-friend cards in a three-column grid and switches to an empty
 * view when the list has no entries. The list comes from the activity-scoped UserProfileViewModel.
 * Each emission of intimateList after the view exists replaces the grid's adapter. The companion
 * object turns raw card data into display values: a gradient header drawable, a start-date label
 * and an elapsed-time label. newInstance stores the uid in the arguments, and onAttach reads it
 * back.
 */
package com.quavatro.cyvozo.business.user.account.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.SizeUtils
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.user.account.UserProfileViewModel
import com.quavatro.cyvozo.common.plugin.model.Intimate
import kotlin.properties.Delegates.notNull

/**
 * 个人主页 - 亲密好友卡片 fragment
 */
class FriendShipFragment : Fragment() {

    private lateinit var mViewModel: UserProfileViewModel
    private var mUid: Int by notNull()

    companion object {
        // Computed once, when the companion is initialised, and shared by every drawable built
        // here.
        private val CORNER_RADIUS = SizeUtils.dp2px(5f).toFloat() // 5dp 圆角

        // 只有上方两个角为圆角
        private val CORNER_RADII = floatArrayOf(CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, 0f, 0f, 0f, 0f)

        // Each string is parsed on its own, and one that does not parse becomes the fallback
        // yellow instead of being dropped. So ["#FF0000", "oops"] gives red then yellow. A null or
        // empty list gives a single yellow.
        fun createGradientDrawable(colors: List<String>?): Drawable {
            val gradientColors = colors?.map {
                try {
                    Color.parseColor(it)
                } catch (e: Exception) {
                    Color.parseColor("#FFCC00")
                }
            }?.toIntArray()?.takeIf { it.isNotEmpty() } ?: intArrayOf(Color.parseColor("#FFCC00"))
            return GradientDrawable().also {
                it.colors = gradientColors
                it.cornerRadii = CORNER_RADII
                it.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            }
        }

        // The argument is a timestamp in seconds and is multiplied by 1000 to get milliseconds.
        // The pattern prints year.month.day followed by the quoted suffix as literal text.
        fun formatDate(milliseconds: Long): String {
            return TimeUtils.millis2String(milliseconds * 1000, "yyyy.MM.dd至今")
        }

        // The timestamp is in seconds, like in formatDate. Precision 1 keeps only the largest unit
        // of the span between now and that moment. When the library returns null or an empty
        // string, the label falls back to "1天".
        fun formatElapsedDays(milliseconds: Long): String {
            val days = TimeUtils.getFitTimeSpan(System.currentTimeMillis(), milliseconds * 1000, 1)
            return if (days.isNullOrEmpty()) {
                "1天"
            } else {
                days!!
            }
        }

        // The uid goes under "extra_uid", which is the key onAttach reads.
        fun newInstance(uid: Int): FriendShipFragment = FriendShipFragment().apply {
            arguments = Bundle().apply {
                putInt("extra_uid", uid)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is 0 when the fragment was created without an arguments bundle.
        mUid = arguments?.getInt("extra_uid") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_profile_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.friend_cards_view).apply {
            layoutManager = GridLayoutManager(this@FriendShipFragment.context, 3)
        }
        // The scope is the activity, so every fragment here that asks from the same activity gets
        // the same view model and data.
        mViewModel = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        // The observer is bound to the view lifecycle, so onIntimatesChanged only runs while
        // requireView() has a view. A null emission would throw at the !!, so intimateList must
        // always post a list.
        mViewModel.intimateList.observe(viewLifecycleOwner, Observer<List<Intimate>?> { onIntimatesChanged(it!!) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun onIntimatesChanged(intimates: List<Intimate>) {
        if (intimates.isEmpty()) {
            // 列表为空时显示空视图
            requireView().findViewById<RecyclerView>(R.id.friend_cards_view).visibility = View.GONE
            requireView().findViewById<Group>(R.id.empty_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.friend_cards_view).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.empty_view).visibility = View.GONE
            // A new adapter is built on every emission, which rebuilds all cards rather than
            // diffing them.
            requireView().findViewById<RecyclerView>(R.id.friend_cards_view).adapter = IntimateAdapter(intimates)
        }
    }
}
