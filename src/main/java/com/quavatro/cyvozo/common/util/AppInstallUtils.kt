/*
 * Decides whether an app is available by first scanning installed packages for an exact package
 * name match, then asking whether any activity resolves a VIEW intent for the scheme URI.
 */
package com.quavatro.cyvozo.common.util

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.quavatro.cyvozo.base.utils.ResourceUtils

/**
 * Checks whether an app is installed by package name, or else whether the given scheme can be opened.
 */
object AppInstallUtils {

    @JvmStatic
    fun isAppInstalled(packageName: String, scheme: String? = null): Boolean {
        val packageManager = ResourceUtils.getPackageManager()
        val pinfo = packageManager.getInstalledPackages(0)
        for (info in pinfo) {
            if (TextUtils.equals(packageName, info.packageName)) {
                return true
            }
        }

        var resolveInfo = false
        // With no scheme, only the package scan counts, so a miss there returns false.
        if (scheme.isNullOrEmpty()) {
            return resolveInfo
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // Any exception from parsing or querying leaves the result false.
        try {
            intent.data = Uri.parse(scheme)
            val list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            if (list.size > 0) {
                resolveInfo = true
            }
        } catch (e: Exception) {

        }
        return resolveInfo
    }
}
