/*
 * Asks the server about updates with a scene string and, back on the main thread, turns a valid
 * answer into the version dialog. A result goes from checkUpdate through the onNext filter to
 * onChecked, which picks the dialog mode and may start a pre-download before showing it;
 * confirming starts the download when a newer version exists. init stores the Application that
 * startDownload prefers for starting UpdateService, falling back to the context's application
 * context when init was never called.
 */
package com.galleza.app.update

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.quavatro.cyvozo.appupdate.UpdateService
import com.quavatro.cyvozo.appupdate.entity.UpdateModel
import com.quavatro.cyvozo.appupdate.model.UpdateModelImpl
import com.quavatro.cyvozo.appupdate.ui.VersionUpdateProtocolDialog
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.cyvozo.network.http.response.DataResponse
import rx.android.schedulers.AndroidSchedulers

/**
 * App updates: asks the server whether a newer version exists and offers it in the update
 * dialog; accepting starts [UpdateService], which downloads and installs the package.
 */
object UpdateManager {

    private var application: Application? = null

    fun init(app: Application) {
        application = app
    }

    object AppUpdater {

        /**
         * Checks for a newer version. scene is "launcher" for the check at start, which stays
         * silent when the app is current, or "setting" for the user's own check, which also says
         * when the app is current.
         */
        @JvmStatic
        fun checkUpdate(context: Context, scene: String) {
            // The returned subscription is not kept, so a running check cannot be cancelled;
            // results are moved to the main thread because onChecked shows a dialog.
            UpdateModelImpl().checkUpdate(context, scene)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultSubscriber<DataResponse<UpdateModel>>("UpdateManager checkUpdate") {
                    override fun onNext(response: DataResponse<UpdateModel>?) {
                        // A null response or null data ends the check without any message.
                        val model = response?.data ?: return
                        // A non-zero dm_error or a missing upgrade block also ends it, since
                        // onChecked reads upgrade fields without a null check.
                        if (model.dm_error != 0 || model.upgrade == null) return
                        onChecked(context, scene, model)
                    }
                })
        }

        private fun onChecked(context: Context, scene: String, model: UpdateModel) {
            // Only "setting" counts as a user check; any other scene string behaves like the
            // launcher check.
            val userCheck = scene == "setting"
            // Example: launcher scene with isLastest true returns here and shows nothing; setting
            // scene with isLastest true goes on to the check_newest_update dialog.
            if (model.isLastest && !userCheck) return
            // The dialog needs an Activity: the passed context if it is one, else the top
            // activity; with neither, or with a finishing one, nothing is shown.
            val activity = (context as? Activity) ?: ActivityUtils.getTopActivity() ?: return
            if (activity.isFinishing) return
            val upgrade = model.upgrade
            // The pre-download runs only for a newer version flagged isPreDown; confirming the
            // dialog later calls startDownload again with the same model.
            if (!model.isLastest && model.isPreDown) {
                startDownload(activity, model)
            }
            // Branch order decides the mode: being current beats force, and force beats the user
            // check, so a forced update shows notify_force_update even from settings.
            val mode = when {
                model.isLastest -> "check_newest_update"
                model.isForce -> "notify_force_update"
                userCheck -> "check_update"
                else -> "notify_update"
            }
            val dialog = VersionUpdateProtocolDialog(activity, mode, upgrade.upID)
            // A current version shows the upgrade's wording; a newer one shows its description,
            // each with the package size.
            dialog.updateContent(if (model.isLastest) upgrade.wording else upgrade.desc, model.packageSize)
            dialog.setOnDialogListener(object : VersionUpdateProtocolDialog.OnUpdateDialogListener {
                override fun onConfirm() {
                    if (!model.isLastest) startDownload(activity, model)
                }

                override fun onCancel() {
                }

                override fun onDialogDismissed(dialogInterface: DialogInterface?) {
                }
            })
            dialog.show()
        }

        private fun startDownload(context: Context, model: UpdateModel) {
            val appContext = application ?: context.applicationContext
            val intent = Intent(appContext, UpdateService::class.java)
            intent.putExtra("UPDATE_INFO", model)
            // The URL goes in its own extra beside the model; it is null when the model has no
            // upgrade block.
            intent.putExtra("DOWNLOAD_URL", model.upgrade?.url)
            appContext.startService(intent)
        }
    }
}
