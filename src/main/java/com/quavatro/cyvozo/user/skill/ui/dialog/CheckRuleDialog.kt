/*
 * Shows a blocking dialog with the fixed skill-card submission rules, and it can be closed only
 * through its confirm button. Touches outside the dialog, cancel and the back key are all disabled
 * or swallowed.
 */
package com.quavatro.cyvozo.user.skill.ui.dialog

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog
import com.quavatro.cyvozo.business.audio.club.DialogShower

class CheckRuleDialog(context: Context) : CommonDialog(context) {

    init {
        setContentView(R.layout.dialog_check_rule)
        if (context is Activity) {
            ownerActivity = context
        }
        val txt_content = findViewById<TextView>(R.id.txt_content)
        txt_content.text = "1、 录制语音：语音最多可以上传30s，需要本人录制\n\n" +
                " 2、 根据自身的技能选择相应的段位/位置/角色/曲风/语种/唱法/音色等等\n\n" +
                " 3、 技能介绍：需要详细介绍你会什么技能，最好让其他用户知道能获得怎样的技能体验，不可含糊不清 \n\n" +
                "4、 上传图片：至少上传两种图片，第一张是好看的个人头像，第二张是技能卡片，如游戏段位/声鉴卡/歌单等等 \n\n" +
                "5、 所有技能卡内容（文字、图片、声音）均不能包含违规（色情、暴力、政治、军队），禁止各种类型的广告（包括不限于厅ID、公会、外站、任何联系方式） \n\n" +
                "6、 小tips：如果有不太清楚的可以看看其他用户已点亮的技能卡"
        // The rules are plain text, but LinkMovementMethod makes any clickable spans set on this
        // view respond to taps.
        txt_content.movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // setCancelable(false) already stops cancelling, and this listener also consumes the back
        // key's down event.
        setOnKeyListener(CheckRuleDialogKeyListener)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_confirm -> {
                // Closing goes through DialogShower instead of dismiss() directly, so the shower's
                // own handling stays consistent.
                DialogShower.dismiss(this)
            }
        }
    }
}
