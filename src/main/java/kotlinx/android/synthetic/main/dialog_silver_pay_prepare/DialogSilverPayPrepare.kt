package kotlinx.android.synthetic.main.dialog_silver_pay_prepare

// Stand-in for the Kotlin Android Extensions properties of layout dialog_silver_pay_prepare, used by SilverPrepareDialog.kt.

import android.app.Dialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.pay.widget.LVCircularZoom

val Dialog.loading: LVCircularZoom get() = findViewById(R.id.loading)
