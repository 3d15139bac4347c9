/*
 * Shows a chat partner's detail page, with a profile header, block or unblock and report actions,
 * and three style switches for top, bubble and background. The UserModel passed in the launching
 * Intent is drawn at once. The view model then reloads the user and the style config, and LiveData
 * observers redraw the views as results arrive. Tapping a switch records which one was tapped and
 * saves all three current states. The save result either applies the returned states or, on null,
 * flips back only the tapped switch.
 */
package com.quavatro.cyvozo.business.imchat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.galleza.common.ui.app.annotation.ActivityConfig
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.imchat.viewmodel.IntimateDetailViewModel
import com.quavatro.cyvozo.business.room.manager.CurrentRoomManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.util.ClipboardUtil
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.fresco.widget.AutoScaleDraweeView
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.skin.view.SkinToggleButton

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class IMChatDetailActivity : CyvoZoBaseActivity(), View.OnClickListener {

    /**
     * Lazy, so it is first built inside onCreate. ViewModelProvider with this activity as owner
     * returns the same instance after a configuration change.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(IntimateDetailViewModel::class.java)
    }

    // 记录用户点击的是哪个开关
    private var clickedSwitchId: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_detail)

        findViewById<IkTitleBar>(R.id.titleBar).setNavListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        });

        // All observers are registered before the loads at the end of onCreate are triggered. With
        // this activity as lifecycle owner, values arrive only while it is started.
        viewModel.userModel.observe(this) {
            bindUserInfo(it)
        }

        // A null model hides the three switch rows and the spacer. A non-null model shows them and
        // sets each switch from its fields.
        viewModel.styleConfigModel.observe(this) { styleConfig ->
            setSwitchLayoutsVisible(styleConfig != null)
            if (styleConfig != null) {
                setSwitchStates(styleConfig.topSwitch, styleConfig.chatBubbleSwitch, styleConfig.chatBgSwitch)
            }
        }


        // This is the result of saveStyleConfig. onClick sends the switch's current checked state,
        // so on failure flipping that state restores the earlier value. For example, top was off
        // and the tap sent on; if the save fails, top is set off again. The other two switches are
        // untouched.
        viewModel.styleConfig.observe(this) { styleConfig ->
            if (styleConfig == null) {
                // 保存失败，回滚点击的那个开关
                when (clickedSwitchId) {
                    R.id.topSwitchView -> {
                        findViewById<SkinToggleButton>(R.id.topSwitchView).setChecked(!findViewById<SkinToggleButton>(R.id.topSwitchView).isChecked)
                    }
                    R.id.bubbleSwitchView -> {
                        findViewById<SkinToggleButton>(R.id.bubbleSwitchView).setChecked(!findViewById<SkinToggleButton>(R.id.bubbleSwitchView).isChecked)
                    }
                    R.id.bgSwitchView -> {
                        findViewById<SkinToggleButton>(R.id.bgSwitchView).setChecked(!findViewById<SkinToggleButton>(R.id.bgSwitchView).isChecked)
                    }
                }
            } else {
                // 保存成功，按返回的配置更新开关状态
                setSwitchStates(styleConfig.top, styleConfig.chat_bubble, styleConfig.chat_bg)
            }
        }

        // The same value picks the branch in onClick for the block row.
        viewModel.blacklisted.observe(this) {
            val blackText = findViewById<TextView>(R.id.blackText)
            blackText.text = if (it) "解除拉黑" else "拉黑"
        }

        findViewById<ConstraintLayout>(R.id.gotoHomeLayout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.gotoBlackLayout).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.gotoReportLayout).setOnClickListener(this)
        findViewById<SkinToggleButton>(R.id.topSwitchView).setOnClickListener(this)
        findViewById<SkinToggleButton>(R.id.bubbleSwitchView).setOnClickListener(this)
        findViewById<SkinToggleButton>(R.id.bgSwitchView).setOnClickListener(this)

        // The "user" extra is required; the !! throws if the activity is started without it.
        val bundleUser =  intent.getParcelableExtra<UserModel>("user")!!
        // Drawn right away so the header shows before loadUser returns.
        bindUserInfo(bundleUser)
        viewModel.loadUser(bundleUser.id)

        viewModel.loadStyleConfigModel(bundleUser.id)
    }

    /**
     * A null user leaves every view as it was. This also sets row visibility from isIntimate, as
     * does the styleConfigModel observer, so whichever runs last decides.
     */
    private fun bindUserInfo(user: UserModel?) {
        if (user != null) {
            findViewById<AutoScaleDraweeView>(R.id.avatar).setImageURI(user.portrait)
            findViewById<TextView>(R.id.nick).text = user.nick
            ClipboardUtil.setGender(findViewById<ImageView>(R.id.gender), user.gender)
            ClipboardUtil.showVerifyTags(user.selectedVerifyList,
                findViewById<LinearLayout>(R.id.userInfoLayout), user.level, user.charmLevel, user.gender, 15)
            setSwitchLayoutsVisible(user.isIntimate)
        }
    }

    private fun setSwitchLayoutsVisible(visible: Boolean) {
        findViewById<ConstraintLayout>(R.id.switchTopLayout).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.switchBubbleLayout).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ConstraintLayout>(R.id.switchBgLayout).visibility = if (visible) View.VISIBLE else View.GONE
        // The spacer follows the same visibility as the three rows.
        findViewById<View>(R.id.space).visibility = if (!visible) View.GONE else View.VISIBLE
    }

    private fun setSwitchStates(topSwitch: Boolean, chatBubbleSwitch: Boolean, chatBgSwitch: Boolean) {
        findViewById<SkinToggleButton>(R.id.topSwitchView).setChecked(topSwitch)
        findViewById<SkinToggleButton>(R.id.bubbleSwitchView).setChecked(chatBubbleSwitch)
        findViewById<SkinToggleButton>(R.id.bgSwitchView).setChecked(chatBgSwitch)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {
            R.id.gotoHomeLayout -> {
                // This does nothing until userModel holds a value.
                viewModel.userModel.value?.let { DMGT.gotoUserProfileWithModel(this, it, true, "msg_pro") }
            }
            R.id.gotoBlackLayout -> {
                // A null value, before the state has loaded, counts as not blocked, so the tap
                // blocks.
                if (viewModel.blacklisted.value == true) {
                    viewModel.unblockUser()
                } else {
                    viewModel.blockUser()
                }
            }
            R.id.gotoReportLayout -> {
                // Passes DialogDismisser as the dismiss listener, along with the current room id.
                viewModel.userModel.value?.let { user -> DMGT.showReportDialog(this, false,user.id, "0", CurrentRoomManager.getInstance().getCurrentRoomId(false), DialogDismisser, "msg_pro") }
            }
            R.id.topSwitchView -> {
                // Each switch branch records its id, then sends the full triple of current states.
                clickedSwitchId = R.id.topSwitchView
                viewModel.saveStyleConfig(findViewById<SkinToggleButton>(R.id.topSwitchView).isChecked,findViewById<SkinToggleButton>(R.id.bubbleSwitchView).isChecked,findViewById<SkinToggleButton>(R.id.bgSwitchView).isChecked)
            }
            R.id.bubbleSwitchView -> {
                clickedSwitchId = R.id.bubbleSwitchView
                viewModel.saveStyleConfig(findViewById<SkinToggleButton>(R.id.topSwitchView).isChecked,findViewById<SkinToggleButton>(R.id.bubbleSwitchView).isChecked,findViewById<SkinToggleButton>(R.id.bgSwitchView).isChecked)
            }
            R.id.bgSwitchView -> {
                clickedSwitchId = R.id.bgSwitchView
                viewModel.saveStyleConfig(findViewById<SkinToggleButton>(R.id.topSwitchView).isChecked,findViewById<SkinToggleButton>(R.id.bubbleSwitchView).isChecked,findViewById<SkinToggleButton>(R.id.bgSwitchView).isChecked)
            }
        }
    }

    companion object Launcher {
        fun start(context: Context?, userMode: UserModel) {
            // A null context starts nothing.
            context?.let {
                val intent = Intent(it, IMChatDetailActivity::class.java).apply {
                    // The cast picks the Parcelable overload of putExtra, matching the
                    // getParcelableExtra read in onCreate.
                    putExtra("user", userMode as android.os.Parcelable)
                }
                ActivityLauncher.startActivity(it, intent)
            }
        }
    }
}
