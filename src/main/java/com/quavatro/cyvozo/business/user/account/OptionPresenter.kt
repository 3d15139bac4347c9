/*
 * Runs the follow and blacklist actions on a user profile through dialogs. It reads the current
 * state from UserProfileViewModel's values and sends every change back through the view model's
 * follow, unfollow and blacklist methods. showActionDialog chooses between an unfollow
 * confirmation, an unblock-and-follow confirmation and a direct follow. The constructor's
 * relationType is passed to each view-model call, but the branch is chosen by the view model's own
 * relationType value.
 */
package com.quavatro.cyvozo.business.user.account

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.quavatro.cyvozo.business.room.manager.CurrentRoomManager
import com.quavatro.cyvozo.mechanism.route.DMGT

class OptionPresenter(
    private val context: Context,
    private val viewModel: UserProfileViewModel,
    private val relationType: Int,
    private val sourceFrom: String
) {

    fun showActionDialog() {
        // A missing value counts as 0, which falls to the else branch and so leads to a follow or
        // an unblock prompt.
        val currentType = viewModel.relationType.value ?: 0
        when (currentType) {
            // already following: ask before unfollowing
            1,
            3 ->
                showUnfollowConfirmDialog()
            else -> {
                val blocked = viewModel.blacklisted.value ?: false
                if (blocked) {
                    showBlockConfirmDialog()
                } else {
                    followUser()
                }
            }
        }
    }

    fun showMoreMenu() {
        val builder = IkBottomSheetDialog.MenuBuilder(context)
        // Read once when the menu is built, so both the label and the action on click reflect the
        // state at that moment, even if it changes while the sheet is open.
        val blocked = viewModel.blacklisted.value ?: false

        val items = mutableListOf<String>()
        items.add("举报")
        items.add(if (blocked) "解除拉黑" else "拉黑")

        builder.setMenuItems(items, object : IkBottomSheetDialog.OnItemClickListener {
            override fun onItemClick(di: DialogInterface, i: Int) {
                // Index 1 is the block-toggle item added second; any other index, in practice the
                // first item, opens the report dialog.
                if (i == 1) {
                    if (blocked) {
                        viewModel.removeFromBlacklist(relationType)
                    } else {
                        viewModel.addToBlacklist(relationType)
                    }
                } else {
                    // The cast needs the presenter to be built with an Activity context; the
                    // dismiss listener does nothing.
                    DMGT.showReportDialog(
                        context as Activity,
                        false,
                        relationType,
                        "0",
                        CurrentRoomManager.getInstance().getCurrentLiveId(false),
                        DialogInterface.OnDismissListener { },
                        sourceFrom
                    )
                }
                // The sheet is dismissed on both branches, after the chosen action has been
                // started.
                di.dismiss()
            }
        })
        builder.setCancelItem("取消", null)
        builder.show()
    }

    private fun showBlockConfirmDialog() {
        IkAlertDialog.Builder(context).setMessage("你已拉黑对方，是否解除拉黑并关注？").setNegativeButton("取消", null).setPositiveButton("确定",
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // Unblock is requested first and follow second, one call right after the other
                    // in that order.
                    viewModel.removeFromBlacklist(relationType)
                    viewModel.followOther(relationType)
                }
            }).show()
    }

    private fun showUnfollowConfirmDialog() {
        IkAlertDialog.Builder(context).setMessage("确定要取消关注吗？").setCancelable(true).setNegativeButton("取消", null).setPositiveButton("确定",
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    viewModel.unfollowOther(relationType)
                }
            }).show()
    }

    private fun followUser() {
        viewModel.followOther(relationType)
    }
}
