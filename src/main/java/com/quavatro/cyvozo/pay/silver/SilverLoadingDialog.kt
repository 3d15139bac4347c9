/*
 * Shows a loading dialog that the user cannot cancel while the view model loads the purse, then
 * closes itself once a state arrives, but no sooner than 500 ms after it started. onStart records
 * the start time, starts the animation, observes the view model's state and calls loadPurse. Each
 * delivered state goes to handlePrepareResult, which waits out the rest of the minimum time, shows
 * an error state's message and dismisses.
 */
package com.quavatro.cyvozo.pay.silver

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.LeakDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.pay.widget.LVCircularZoom
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

/**
 * 银币支付准备的loading页
 */
class SilverLoadingDialog: LeakDialogFragment() {
    /**
     * Set in onStart before loadPurse is called. Reading it earlier throws, so handlePrepareResult
     * depends on onStart having run first.
     */
    private var mStartTime: Long by Delegates.notNull()
    private lateinit var mViewModel: SilverPurseViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.SilverPrepareDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_silver_pay_prepare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment. It is assigned here because onStart, which runs after
        // onViewCreated, uses it.
        mViewModel = ViewModelProvider(this).get(SilverPurseViewModel::class.java)
    }

    override fun onStart() {
        // Back key and outside taps cannot close the dialog, so it stays up until
        // handlePrepareResult dismisses it.
        dialog?.run {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        super.onStart()

        mStartTime = System.currentTimeMillis()

        requireView().findViewById<LVCircularZoom>(R.id.loading).startAnim()

        mViewModel.state.observe(this, object : Observer<PrepareState> {

            override fun onChanged(result: PrepareState) {
                handlePrepareResult(result)
            }
        })
        mViewModel.loadPurse()
    }

    private fun handlePrepareResult(result: PrepareState) {
        MainScope().launch {
            // 保证最少500ms的等待效果，避免刚打开就关闭
            val duration = System.currentTimeMillis() - mStartTime
            // Example: a result arriving 180 ms after start waits another 320 ms. A result
            // arriving after 600 ms skips the delay.
            if (duration < 500) {
                delay(500 - duration)
            }

            when (result) {
                is PurseLoadedState -> {
                }

                is ErrorState -> {
                    ToastDispatcher.show(result.throwable.message)
                }
            }

            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

    }
}
