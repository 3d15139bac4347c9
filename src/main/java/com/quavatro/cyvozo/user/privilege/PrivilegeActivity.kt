/*
 * Hosts the privilege screens and passes a caller's verify info list into a shared
 * VerifyInfoViewModel. open stores the list in the intent under the medal_list key. onCreate reads
 * it back under that same key and puts it in the model before setContentView, so fragments built
 * from the layout can read it.
 */
package com.quavatro.cyvozo.user.privilege

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.user.privilege.data.VerifyInfoViewModel
import java.util.ArrayList

@ActivityConfig(
    transparentStatusBar = true,
    fullScreen = true,
    lightStatusBar = true
)
class PrivilegeActivity : CyvoZoBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = ViewModelProvider(this).get(VerifyInfoViewModel::class.java)
        // With no such extra, null is handed to the model.
        model.setVerifyInfos(intent.getSerializableExtra("medal_list"))
        setContentView(R.layout.activity_privilege)
    }

    companion object {
        @JvmStatic
        fun open(context: Context?, list: ArrayList<UserModel.VerifyInfo>?) {
            // A null context ends the call without starting anything.
            context ?: return
            val intent = Intent(context, PrivilegeActivity::class.java)
            intent.putExtra("medal_list", list)
            context.startActivity(intent)
        }
    }
}
