/*
 * Starts the system package installer for a downloaded APK, first making sure that on Android 8.0
 * and above the app may install packages. When that right is missing, it asks through the runtime
 * permission dialog, falls back to the unknown-sources settings screen, and retries the install
 * from onActivityResult. Outcomes reach other screens as a DownloadProgressEvent on EventBus: code
 * 5 after the installer is started and code 4 when the install cannot go ahead. A non-zero
 * notification id passed to launch also posts a download-finished notification before the
 * installer opens.
 */
package com.quavatro.cyvozo.appupdate.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.appupdate.event.DownloadProgressEvent;
import com.quavatro.cyvozo.base.ui.toast.ToastUtil;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.push.handler.InkeNotificationManager;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.navigation.ActivityLauncher;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 拉起APK安装的页面
 */

public class InstallPackageActivity extends CyvoZoBaseActivity {

    private static final int REQUEST_CODE_PERMISSION = 1000;
    /**
     * Request code that onActivityResult matches to recognise the return from the unknown-sources
     * settings screen.
     */
    private static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 66;

    private String apkPath;
    private int notificationId;


    /**
     * Both values travel as intent extras that onCreate reads back; passing 0 as notificationId
     * means no finish notification is shown.
     */
    public static void launch(Context context, String apkPath, int notificationId) {
        Intent intent = new Intent(context, InstallPackageActivity.class);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("KEY_APK_PATH", apkPath);

        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_install_package);
        apkPath = getIntent().getStringExtra("KEY_APK_PATH");
        // Defaults to 0 when the extra is missing, and showDownloadFinishNotification treats 0 as
        // no notification.
        notificationId = getIntent().getIntExtra("NOTIFICATION_ID", 0);

        // 8.0 系统 必须授权才可以拉起安装过程
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // canRequestPackageInstalls exists only from API 26, which is why the call sits inside
            // the version check.
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApk(this, apkPath);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_CODE_PERMISSION);
            }

        } else {
            installApk(this, apkPath);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION :{
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is handled the same way as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk(this, apkPath);
                } else {
                    // The package: URI opens the settings page for this app only, and the result
                    // comes back to onActivityResult under ACTION_MANAGE_UNKNOWN_APP_SOURCES.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ACTION_MANAGE_UNKNOWN_APP_SOURCES :{
                // resultCode is not read; the permission is checked again directly, so the outcome
                // depends only on what the user toggled in settings.
                if (getPackageManager().canRequestPackageInstalls()) {
                    Logger.info("InstallPackageActivity_授权成功");
                    installApk(this, apkPath);
                } else {
                    // 授权失败，提示重新拉取安装
                    EventBus.getDefault().post(new DownloadProgressEvent(4, 0));
                    ToastUtil.show("请授予安装权限再进行安装");
                    finish();
                }
                break;
            }

        }
    }

    /**
     * 拉起ApK安装Dialog
     *
     * @param context
     */
    private void installApk(Context context, String fileName) {
        try {
            Logger.info("InstallPackageActivity_autoInstallApk");

            Intent i = new Intent(Intent.ACTION_VIEW);
            File file = new File(fileName);
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上才需要
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            // NEW_TASK lets the intent start from any Context, not only an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            showDownloadFinishNotification();
            ActivityLauncher.startActivity(context, i);
            // Code 5 is posted only after startActivity returns without throwing; if any step
            // above throws, the catch posts code 4 instead and the activity stays open.
            EventBus.getDefault().post(new DownloadProgressEvent(5, 0));
            finish();

        } catch (Exception e) {
            EventBus.getDefault().post(new DownloadProgressEvent(4, 0));
            e.printStackTrace();
        }
    }

    /**
     * 显示下载完成通知
     */
    private void showDownloadFinishNotification() {
        // Zero means launch received no id, so nothing is shown; notify with an id that is already
        // in use replaces that earlier notification.
        if (notificationId != 0) {
            NotificationManager notificationManager = AppUtils.getNotificationManager();
            NotificationCompat.Builder mBuilder = InkeNotificationManager.createDefaultBuilder();
            // Tapping the notification opens MainActivity through a PendingIntent created with
            // request code 0 and no flags.
            Intent intent = new Intent(this, MainActivity.class);
            if (notificationManager != null) {
                VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, intent, 0);
                PendingIntent p = PendingIntent.getActivity(this, 0, intent, 0);
                VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, intent, 0, p);
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContentTitle(getResources().getString(R.string.app_name));
                mBuilder.setContentText(getResources().getString(R.string.download_apk_finish));
                mBuilder.setContentIntent(p);
                Notification notification = mBuilder.build();
                notificationManager.notify(notificationId, notification);
                VdsAgent.onNotify(notificationManager, notificationId, notification);
            }
        }
    }
}
