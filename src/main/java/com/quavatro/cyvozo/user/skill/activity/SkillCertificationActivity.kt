/*
 * Shows the user's skill cards in a list that doesn't scroll, where a tap opens the card for
 * editing, a swipe offers deletion and a drag reorders the cards. onCreate registers the view
 * model observers and then builds the list, and each onResume asks the view model to reload, with
 * the result replacing the adapter's contents. A confirmed delete goes to deleteCard, and the
 * position that comes back through deleteResult is applied by removeCard. Each accepted drag move
 * swaps two entries, renumbers every sort value and saves the whole list, while a denied
 * permission opens a dialog asking for voice recording access.
 */
package com.quavatro.cyvozo.user.skill.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.util.StatusBarHelper
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.CenterToast
import com.quavatro.cyvozo.base.ui.util.DensityUtils
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils
import com.quavatro.cyvozo.common.plugin.model.CardInfo
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSkillEditClick
import com.quavatro.cyvozo.tracker.Trackers
import com.quavatro.cyvozo.user.skill.adapter.BaseSwipeRecyclerAdapter
import com.quavatro.cyvozo.user.skill.adapter.SkillCardAdapter
import com.quavatro.cyvozo.user.skill.card.SkillCardViewModel
import com.quavatro.cyvozo.user.skill.ui.RecordVoiceView
import kotlinx.android.synthetic.main.activity_skill_certification.*
import java.util.Collections

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class SkillCertificationActivity : CyvoZoBaseActivity(), PermissionUtils.PermissionCallback {

    companion object

    /**
     * Stays null until observeViewModel runs in onCreate; every use goes through ?., so calls made
     * before then do nothing.
     */
    private var viewModel: SkillCardViewModel? = null
    private var skillCardAdapter: SkillCardAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_certification)
        StatusBarHelper.setStatusBarColor(this, Color.WHITE)
        findViewById<IkTitleBar>(R.id.titleBar).setNavListener {
            finish()
        }
        // The observers are registered before the adapter exists, but LiveData delivers values
        // only once the activity is started, which is after onCreate has built the adapter.
        observeViewModel()
        initRecycleView()
        currentView = findViewById<RecordVoiceView>(R.id.recordVoice)
    }

    private fun initRecycleView() {
        // Vertical scrolling is refused, so the list never scrolls by itself and cards change
        // place only by dragging.
        val layoutManager = object : LinearLayoutManager(this@SkillCertificationActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }.apply {
            orientation = RecyclerView.VERTICAL
        }

        skillCardAdapter = SkillCardAdapter(this, rlSkillCard)
        rlSkillCard.layoutManager = layoutManager
        skillCardAdapter?.apply {
            setOnSwipeViewClickListener(object : BaseSwipeRecyclerAdapter.OnSwipeButtonClickListener {
                override fun onSwipeContentClick(view: View?, position: Int) {
                    // View type 1 marks a card that is still under review
                    if (skillCardAdapter?.getItemViewType(position) == 1) {
                        CenterToast.getInstance().showToast("技能卡审核中")
                        return
                    }
                    // Passes the card at the tapped position, or null when the adapter has no
                    // data.
                    SkillEditActivity.Launcher.start(this@SkillCertificationActivity, skillCardAdapter?.getData()
                            ?.get(position))

                    Trackers.getInstance().sendTrackData(TrackSkillEditClick().apply {
                        this.card_name = skillCardAdapter?.getData()?.get(position)?.name
                    })
                }


                override fun onSwipeDeleteClick(view: View?, position: Int) {
                    // The position is checked before the dialog opens, but the card is looked up
                    // again only when the user confirms.
                    if (position < 0 || position >= (skillCardAdapter?.getData()?.size ?: 0)) return
                    IkAlertDialog.Builder(this@SkillCertificationActivity)
                            .setMessage(ResourceUtils.getString(R.string.skill_card_confirm_delete))
                            .setNegativeButton(ResourceUtils.getString(R.string.global_cancel), null)
                            .setPositiveButton(ResourceUtils.getString(R.string.confirm_2), DialogInterface.OnClickListener { dialog, which ->
                                viewModel?.deleteCard(skillCardAdapter?.getData()?.get(position)?.id
                                        , position)
                                dialog.dismiss()
                            }).create().show()
                }
            })
        }
        // Enlarge the card while it is dragged and shrink it back when the drag ends
        rlSkillCard.onItemStateChangedListener = setOnItemStateChangedListener@{ viewHolder, actionState ->
            if (viewHolder !is SkillCardAdapter.SkillCardViewHolder) {
                return@setOnItemStateChangedListener
            }
            // The size is read before the layout params are replaced, so both states work from the
            // card's current size. A card W wide and H tall becomes W + 10dp by H + 9.5dp while
            // dragged, and the idle branch takes the same amounts off, which returns it to W by H.
            val cardWidth = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).width
            val cardHeight = viewHolder.itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).height

            val additionalWidthOffset = DensityUtils.dp2px(this@SkillCertificationActivity, 9.5f)
            val additionalHeightOffset = DensityUtils.dp2px(this@SkillCertificationActivity, 10F)

            when (actionState) {
                ItemTouchHelper.ACTION_STATE_DRAG -> {
                    // During a drag the right padding and the width of the start view shrink to
                    // 10dp; the idle branch sets both back to 15dp.
                    viewHolder.itemView.setPadding(0, 0, DensityUtils.dp2px(this@SkillCertificationActivity, 10F), 0)
                    viewHolder.itemView.findViewById<View>(R.id.start).layoutParams.width = DensityUtils.dp2px(
                            this@SkillCertificationActivity, 10F)

                    // Fresh RelativeLayout params drop the old rules, so the card is placed again
                    // after the start view and centered vertically.
                    val itemViewLp = RelativeLayout.LayoutParams(cardWidth + additionalHeightOffset, cardHeight + additionalWidthOffset)
                    itemViewLp.addRule(RelativeLayout.END_OF, com.cyvozo.gift.R.id.start)
                    itemViewLp.addRule(RelativeLayout.CENTER_VERTICAL)
                    viewHolder.itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).layoutParams = itemViewLp
                }
                // Any other action state, such as a swipe, leaves the card unchanged.
                ItemTouchHelper.ACTION_STATE_IDLE -> {
                    viewHolder.itemView.setPadding(0, 0, DensityUtils.dp2px(this@SkillCertificationActivity, 15F), 0)
                    viewHolder.itemView.findViewById<View>(R.id.start).layoutParams.width = DensityUtils.dp2px(
                            this@SkillCertificationActivity, 15F)

                    val params = RelativeLayout.LayoutParams(cardWidth - additionalHeightOffset, cardHeight - additionalWidthOffset)
                    params.addRule(RelativeLayout.END_OF, com.cyvozo.gift.R.id.start)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    viewHolder.itemView.findViewById<ConstraintLayout>(R.id.clSkillCard).layoutParams = params
                }
            }
        }
        rlSkillCard.onItemMoveListener = setOnItemMoveListener@{ source, target ->
            // Only cards of view type 2 can be a drop target
            if (target == null || target.itemViewType != 2) return@setOnItemMoveListener false
            // If there is no source holder, position 0 is used.
            val fromPosition = source?.adapterPosition ?: 0
            val toPosition = target.adapterPosition
            // The swap exchanges only these two entries, and notifyItemMoved tells the recycler
            // about that one move without rebinding the whole list.
            Collections.swap(skillCardAdapter?.getData(), fromPosition, toPosition)
            skillCardAdapter?.notifyItemMoved(fromPosition, toPosition)
            // Renumber the sort values so the first card gets the highest one
            skillCardAdapter?.getData()?.let {
                // With three cards, the list order gets sort values 3, 2 and 1 after the swap.
                var counter = 0
                it.forEach { cardInfo ->
                    cardInfo.sort = skillCardAdapter?.getData()?.size?.minus(counter++)
                }
            }

            // Every accepted move saves the whole list, not just the two cards that moved.
            viewModel?.saveCards(skillCardAdapter?.getData())
            // Returning true accepts the move; the false returned earlier leaves the list as it
            // was.
            return@setOnItemMoveListener true
        }
        rlSkillCard.setAdapter(skillCardAdapter)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // Called through PermissionUtils when a request is refused; it shows a dialog about the
        // voice recording permission.
        PermissionHelper.showPermissionDialog(this, ResourceUtils.getString(R.string.apply_for_record_voice_permission), "取消", true)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>, grantResults: IntArray) {
        // Passing the result on lets PermissionUtils call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun observeViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(SkillCardViewModel::class.java)
        // Each emitted list replaces the cards in full.
        viewModel?.cardListValue?.observe(this, Observer {
            replaceCards(it)
        })

        viewModel?.deleteResult?.observe(this, Observer {
            removeCard(it)
        })
    }

    // Takes the deleted card out and appends a bare entry with its id and name at the end
    private fun removeCard(position: Int?) {
        // A null result from deleteResult is ignored.
        if (position == null) return
        val backCard = CardInfo().apply {
            // The id has to be read before removeAt on the next line. For [A, B, C] and position
            // 1, the new entry gets B's id and B's name, and the list becomes [A, C, B']. If the
            // two lines were swapped, the id would come from C, which moves into position 1.
            id = skillCardAdapter?.getData()?.get(position)?.id
            name = skillCardAdapter?.getData()?.removeAt(position)?.name
        }
        skillCardAdapter?.getData()?.add(backCard)
        // The full refresh covers both the removal and the append.
        skillCardAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so edits made in SkillEditActivity show up when the user comes
        // back.
        viewModel?.loadUserSkillCard()
    }

    private fun replaceCards(cardList: List<CardInfo>?) {
        // Clearing before adding keeps the previous list from piling up on repeated loads.
        skillCardAdapter?.clear()
        skillCardAdapter?.addData(cardList)
        skillCardAdapter?.notifyDataSetChanged()
    }


}
