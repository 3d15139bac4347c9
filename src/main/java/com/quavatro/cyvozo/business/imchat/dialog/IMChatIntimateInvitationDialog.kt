/*
 * Shows an intimate-invitation message as a dialog and lets its receiver accept or reject it.
 * show() packs the receiver and the raw message JSON into arguments, and onAttach unpacks them.
 * onViewCreated wires the buttons, starts observing the view model's reply status and then calls
 * parseMessage, which fills in the gift and text and asks for the event's status. Reject and
 * accept post the URL at index 0 or 1 of the message's buttons and close the dialog.
 */
package com.quavatro.cyvozo.business.imchat.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.LeakDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.lifeCycleActivity
import com.quavatro.cyvozo.business.imchat.entity.ChatUser
import com.quavatro.cyvozo.business.imchat.entity.IMChatContent
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageIntimateContent
import com.quavatro.cyvozo.business.imchat.viewmodel.IntimateReplyViewModel
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.json.JsonParser
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.user.UserManager

class IMChatIntimateInvitationDialog : LeakDialogFragment() {

    /**
     * The three lateinit fields are set only from arguments in onAttach, so the dialog has to be
     * created through show() or given the same argument keys.
     */
    private lateinit var receiverUid: String
    private lateinit var receiverName: String
    private lateinit var message: String
    /**
     * Kept by parseMessage so the button handlers can find the action URLs.
     */
    private var intimateContent: IMChatMessageIntimateContent? = null
    private lateinit var viewModel: IntimateReplyViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.also {
            receiverUid = it.getString(EXTRA_RCV_UID, "")
            receiverName = it.getString(EXTRA_RCV_NAME, "")
            message = it.getString(EXTRA_MESSAGE, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the dialog's title area; the rest of the look comes from
        // DialogIntimateInvitation.
        setStyle(STYLE_NO_TITLE, R.style.DialogIntimateInvitation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_intimate_invitation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before parseMessage runs, since that call uses viewModel to load the
        // reply status.
        viewModel = ViewModelProvider(this).get(IntimateReplyViewModel::class.java)
        view.findViewById<TextView>(R.id.mail_title).text = "Dear.$receiverName"

        view.findViewById<Button>(R.id.mail_action_idle).setOnClickListener {
            if (ClickUtils.isValidClick(it)) {
                dismiss()
            }
        }
        view.findViewById<Button>(R.id.mail_action_reject).setOnClickListener {
            if (ClickUtils.isValidClick(it)) {
                handleButtonAction(0)
            }
        }
        view.findViewById<Button>(R.id.mail_action_accept).setOnClickListener {
            if (ClickUtils.isValidClick(it)) {
                handleButtonAction(1)
            }
        }

        // Each status update rewrites the comment and tips, but the action area changes only when
        // the current user is the receiver. Status 2 or 3 hides the accept and reject row and
        // shows the idle button with its label; any other value shows the row.
        viewModel.replyStatus.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.mail_comment).text = it!!.mailComment
            view.findViewById<TextView>(R.id.mail_tips).text = it!!.mailTips

            if (TextUtils.equals(receiverUid, UserManager.ins().uid.toString())) {
                when (it!!.status) {
                    2 -> {
                        view.findViewById<LinearLayout>(R.id.mail_receiver_actions).visibility = View.GONE
                        view.findViewById<Button>(R.id.mail_action_idle).visibility = View.VISIBLE
                        view.findViewById<Button>(R.id.mail_action_idle).text = "已接受"
                    }

                    3 -> {
                        view.findViewById<LinearLayout>(R.id.mail_receiver_actions).visibility = View.GONE
                        view.findViewById<Button>(R.id.mail_action_idle).visibility = View.VISIBLE
                        view.findViewById<Button>(R.id.mail_action_idle).text = "已拒绝"
                    }

                    else -> {
                        view.findViewById<LinearLayout>(R.id.mail_receiver_actions).visibility = View.VISIBLE
                        view.findViewById<Button>(R.id.mail_action_idle).visibility = View.GONE
                    }
                }
            }
        })

        parseMessage()
    }


    private fun parseMessage() {
        // If the JSON yields no intimate content, no status is loaded and intimateContent stays
        // null, so both action buttons only dismiss.
        val content = JsonParser.fromJson(message, IMChatContent::class.java)
        content?.getIntimate_content()?.also {
            viewModel.loadReplyStatus(it.eventid)
            view!!.findViewById<SimpleDraweeView>(R.id.gift_icon).setImageURI(it.gift_pic)
            view!!.findViewById<TextView>(R.id.mail_message).text = it.content
        }
        intimateContent = content?.getIntimate_content()
    }

    /**
     * With a single button, accept (index 1) is out of range, so it is logged and the dialog stays
     * open. Reject posts buttons[0] and closes the dialog.
     */
    private fun handleButtonAction(i: Int) {
        intimateContent?.also { imIntimate ->
            imIntimate.buttons?.also { buttons ->
                if (i in 0..(buttons.size - 1)) {
                    val action = buttons[i]
                    viewModel.postApi(action.url)
                } else {
                    AppLogger.d("IMChatIntimateInvitationDialog, action out of range")
                    return
                }
            }
        }
        dismiss()
    }

    companion object {

        private const val EXTRA_RCV_UID = "extra_rcv_uid"
        private const val EXTRA_RCV_NAME = "extra_rcv_name"
        private const val EXTRA_MESSAGE = "extra_message"


        /**
         * Does nothing when context is null or lifeCycleActivity gives no activity. Otherwise it
         * shows the dialog on that activity's support fragment manager.
         */
        fun show(context: Context?, message: String, receiver: ChatUser) {
            if (context == null) return

            val activity = context.lifeCycleActivity()

            activity?.also {
                val dialog = IMChatIntimateInvitationDialog().apply {
                    arguments = Bundle().apply {
                        putString(EXTRA_MESSAGE, message)
                        putString(EXTRA_RCV_NAME, receiver.getName())
                        putString(EXTRA_RCV_UID, receiver.getId())
                    }
                }

                dialog.show(it.supportFragmentManager, "intimate-invitation")
            }
        }
    }
}
