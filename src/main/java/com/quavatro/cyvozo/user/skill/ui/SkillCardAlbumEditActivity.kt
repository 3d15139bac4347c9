/*
 * Lets the user edit an album of photo URLs: a large preview image sits above a three-column grid
 * that can be reordered by dragging. The grid adapter is seeded from the shared AlbumUrlLiveData
 * instance and refreshed by observing it. Tapping an item previews it, and delete removes the URL
 * from the shared data. Add opens a photo chooser, and the chosen path goes to the view model for
 * upload. When the screen is destroyed, the adapter's current order, minus nulls, is written back
 * to the shared data, so drag reordering reaches other observers only at that point.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.util.DensityUtil
import com.quavatro.cyvozo.business.user.portrait.widget.GridSpacingDecoration
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils.PermissionCallback
import com.quavatro.cyvozo.business.user.account.ui.audit.PhotoActionChooseDialog
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.user.skill.ui.album.AlbumAdapter
import com.quavatro.cyvozo.user.skill.ui.card.AlbumPreviewViewModel
import com.quavatro.cyvozo.user.skill.ui.card.AlbumUrlLiveData
import com.quavatro.cyvozo.user.skill.view.ItemDragCallback
import kotlinx.android.synthetic.main.activity_card_album.*

@ActivityConfig(transparentStatusBar = true, fitsSystemWindows = true, lightStatusBar = true)
class SkillCardAlbumEditActivity : CyvoZoBaseActivity(), PermissionCallback {
    companion object {
        fun start(context: Context) {
            ContextCompat.startActivity(context, Intent(context, SkillCardAlbumEditActivity::class.java), null)
        }
    }

    private var viewModel: AlbumPreviewViewModel? = null
    private var adapter: AlbumAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_album)
        // The view model is scoped to this activity and survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(AlbumPreviewViewModel::class.java)
        title_bar.setNavListener {
            onBackPressed()
        }
        // Shows the placeholder before any album data arrives.
        updateDefaultPreview()
        album_list.layoutManager = GridLayoutManager(this, 3)
        album_list.addItemDecoration(GridSpacingDecoration(3, DensityUtil.dp2px(1), DensityUtil.dp2px(1)))
        // The adapter starts from whatever the shared data holds now; the observer below then
        // keeps it updated.
        adapter = AlbumAdapter(AlbumUrlLiveData.getInstance().value, albumListener)
        val itemDrag = ItemTouchHelper(ItemDragCallback(adapter))
        album_list.adapter = adapter
        itemDrag.attachToRecyclerView(album_list)
        // Every change, including the one delivered when observation starts, replaces the grid
        // items. The preview is then reset to the placeholder for an empty or null list, or set to
        // the URL at the adapter's selected position.
        AlbumUrlLiveData.getInstance().observe(this, Observer {
            adapter?.updateItems(it)
            if (it.isNullOrEmpty()) {
                updateDefaultPreview()
            } else {
                setPreviewUri(it?.get(adapter?.selectedPosition!!))
            }
        })
    }

    private val albumListener = object : AlbumAdapter.OnAlbumItemClickListener {
        override fun onItemClicked(item: String?) {
            setPreviewUri(item)
        }

        override fun onAddClicked() {
            showPhotoChooser()
        }

        override fun onDeleteClicked(position: Int) {
            AlbumUrlLiveData.getInstance().removeUrl(position)
        }
    }

    override fun onDestroy() {
        // Saves the dragged order back to the shared data before teardown, with null entries
        // dropped.
        AlbumUrlLiveData.getInstance().value = adapter?.items?.filterNotNull()
        super.onDestroy()
    }

    private fun updateDefaultPreview() {
        // A current user with gender 1 gets the male placeholder. Any other value, or no current
        // user, gets the female one.
        if (UserManager.ins().currentUser()?.gender == 1) {
            preview.setActualImageResource(R.drawable.card_album_holder_male)
        } else {
            preview.setActualImageResource(R.drawable.card_album_holder_female)
        }
    }

    private fun setPreviewUri(uri: String?) {
        preview.setImageURI(uri)
    }

    private fun showPhotoChooser() {
        val dialog = PhotoActionChooseDialog(this)
        dialog.configure(true, true, 4)
        dialog.setOnActionListener {
            // Only the first chosen photo's path is uploaded; an empty or null result does
            // nothing.
            if (!it.isNullOrEmpty()) {
                AppLogger.d("" + it[0].path)
                viewModel?.uploadImage(it[0].path)
            }
        }
        dialog.show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
    }
}
