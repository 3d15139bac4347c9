/*
 * Downloads an update APK in a started service, shows its progress in one notification, checks the
 * finished file's MD5 against the update model, and then either starts the system installer or,
 * for a pre-download, hands the file on through an event. onStartCommand reads the model and URL,
 * skips a URL that is already downloading, and calls startDownload. The download listener turns
 * its callbacks into handler messages 1 to 4, so notification updates and completion handling run
 * on the handler's thread. The notification manager, builder, content intent and id are shared
 * state set by initNotification and reused by later messages, so each user checks them for null
 * first.
 */
package com.quavatro.cyvozo.appupdate;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.appupdate.entity.UpdateModel;
import com.quavatro.cyvozo.appupdate.event.DownloadProgressEvent;
import com.quavatro.cyvozo.appupdate.event.UpdateEvent;
import com.quavatro.cyvozo.appupdate.ui.InstallPackageActivity;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.ui.MainActivity;
import com.quavatro.cyvozo.business.push.handler.InkeNotificationManager;
import com.quavatro.cyvozo.common.path.PathHelper;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.DownloadInfo;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class UpdateService extends Service {

    public static String TAG = UpdateService.class.getSimpleName();

    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder = null;
    private PendingIntent contentIntent = null;
    /**
     * Zero means no id has been chosen yet. startDownload replaces it once with the current time
     * truncated to an int, and every notify call reuses it, so each stage overwrites the same
     * notification.
     */
    private int notificationId = 0;
    /**
     * Replaced on every onStartCommand from the UPDATE_INFO extra. A null model or upgrade stops
     * both notification setup and completion handling.
     */
    private UpdateModel updateModel;

    /**
     * Built with the no-argument constructor while the service is being created, so it uses the
     * main thread's looper. It is set to null after onDestroy or a successful pre-download, and
     * sendDownloadMessage then drops any later callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The codes come from the download listener: 1 started, 2 progress, 3 finished, 4
            // failed. Any other code just stops the service.
            switch (msg.what) {
                case 1:
                    initNotification();
                    break;
                case 2:
                    updateProgressNotification(msg);
                    break;
                case 3:
                    if (msg.obj instanceof DownloadInfo) {
                        // Shows the final percentage first, then verifies the file and installs
                        // it.
                        updateProgressNotification(msg);
                        DownloadInfo rspDownloadInfo = (DownloadInfo) msg.obj;
                        onDownloadComplete(rspDownloadInfo);
                    }
                    break;
                case 4:
                    if (notificationBuilder != null && notificationManager != null) {
                        Logger.log(TAG + "_DOWNLOAD_FAIL");
                        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name))
                                .setContentText(getResources().getString(R.string.download_apk_failure))
                                .setContentIntent(contentIntent);
                        Notification notification = notificationBuilder.build();
                        notificationManager.notify(notificationId, notification);
                        VdsAgent.onNotify(notificationManager, notificationId, notification);
                        EventBus.getDefault().post(new DownloadProgressEvent(4, 0));
                    }
                    // Stops the service even when no notification was set up, as in pre-download
                    // mode.
                    stopSelf();
                    break;
                default:
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * 初始化通知栏
     */
    private void initNotification() {
        Logger.log(TAG + "_initNotification");

        // Pre-download runs silently. With no builder or manager, every later notification update
        // and progress event is skipped.
        if (updateModel == null || updateModel.upgrade == null || updateModel.isPreDown()) {
            return;
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = InkeNotificationManager.createBuilder(InkeNotificationManager.CHANNEL_ID);

        Intent updateIntent = new Intent(UpdateService.this, MainActivity.class);
        VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, updateIntent, 0);
        // While downloading, tapping the notification opens MainActivity. installApk later swaps
        // this for the installer intent.
        contentIntent = PendingIntent.getActivity(UpdateService.this, 0, updateIntent, 0);
        VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, updateIntent, 0, contentIntent);

        Notification notification = notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("0%")
                .setContentIntent(contentIntent)
                .setDefaults(8)
                .setSound(null)
                .build();

        // On Android 8.0 and later the channel's settings take precedence over the builder's
        // sound, so the channel's sound is cleared as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.getNotificationChannel(InkeNotificationManager.CHANNEL_ID).setSound(null, null);
        }

        notificationManager.notify(notificationId, notification);
        VdsAgent.onNotify(notificationManager, notificationId, notification);
        EventBus.getDefault().post(new DownloadProgressEvent(1, 0));

    }

    private void updateProgressNotification(Message msg) {
        if (notificationBuilder == null || notificationManager == null || msg == null || !(msg.obj instanceof DownloadInfo)) {
            return;
        }

        DownloadInfo rspDownloadInfo = (DownloadInfo) msg.obj;
        // getProgress is a fraction. For example, 0.4567 shows "45.67%" here and sends 45 in the
        // event, because the int cast truncates.
        String progress = String.format("%.2f", rspDownloadInfo.getProgress() * 100) + "%";
        notificationBuilder.setContentTitle(getResources().getString(R.string.download_doing))
                .setContentText(progress)
                .setContentIntent(contentIntent);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
        VdsAgent.onNotify(notificationManager, notificationId, notification);
        EventBus.getDefault().post(new DownloadProgressEvent(2, (int) (rspDownloadInfo.getProgress() * 100)));
    }

    private void onDownloadComplete(DownloadInfo rspDownloadInfo) {
        Logger.log(TAG + "_downLoadCompleteHandle");
        final String apkPath = rspDownloadInfo.getFilePath();
        // An empty path, a null model or a missing file each return without stopping the service.
        if (StringUtils.isEmpty(apkPath)) {
            return;
        }

        if (updateModel == null || updateModel.upgrade == null) {
            return;
        }

        File file = new File(apkPath);
        if (!file.exists()) {
            Logger.log(TAG + "_file.exists()" + file.exists());
            return;
        }

        String fileMD5 = HashUtil.getFileMd5(file);
        // A missing hash and a hash that differs (ignoring case) from upgrade.md5 both count as
        // illegal.
        boolean isMD5Illegal = StringUtils.isEmpty(fileMD5) || !updateModel.upgrade.md5.equalsIgnoreCase(fileMD5);
        // In pre-download mode a matching file is not installed. The handler is cleared so no
        // further messages arrive, and the model and download info are posted as an UpdateEvent.
        // Without a match, nothing happens here.
        if (updateModel.isPreDown()) {
            if (!isMD5Illegal) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                EventBus.getDefault().post(new UpdateEvent(updateModel, rspDownloadInfo));
                stopSelf();
            }
            return;
        }

        if (isMD5Illegal) {
            Logger.log(TAG + "_isMD5Illegal" + isMD5Illegal);
            // The rejected file is deleted before the failure is reported.
            PathHelper.deleteFile(rspDownloadInfo.getFilePath());
            if (notificationBuilder != null && notificationManager != null) {
                //文件校验非法,重置通知栏
                Notification notification =
                        notificationBuilder
                                .setContentTitle(getResources().getString(R.string.app_name))
                                .setContentText(getResources().getString(R.string.update_apk_failure))
                                .setContentIntent(contentIntent)
                                .build();

                notificationManager.notify(notificationId, notification);
                VdsAgent.onNotify(notificationManager, notificationId, notification);
            }
            EventBus.getDefault().post(new DownloadProgressEvent(4, 0));
        } else {
            // Event 3 is posted before installApk, which also calls stopSelf when it finishes.
            EventBus.getDefault().post(new DownloadProgressEvent(3, 0));
            installApk(apkPath);
        }
        stopSelf();
    }

    /**
     * 安装APK
     */
    public void installApk(String apkPath) {
        Logger.log(TAG + "_install" + apkPath);

        try {
            //修改APK文件权限
            grantApkPermission(apkPath);

            // On Android 8.0 and later, without the install-unknown-apps permission,
            // InstallPackageActivity takes the path and notification id. The return skips the
            // final stopSelf.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !UpdateService.this.getPackageManager().canRequestPackageInstalls()) {
                InstallPackageActivity.launch(this, apkPath, notificationId);
                return;
            }

            File file = new File(apkPath);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Uri downloadFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //android 7.0 及以上
                downloadFileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                downloadFileUri = Uri.fromFile(file);
            }

            installIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from a service context rather
            // than an activity.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // When no download notification exists, as in pre-download mode, the installer is
            // started directly.
            if (notificationManager == null || contentIntent == null) {
                startActivity(installIntent);
            } else {
                //跳转到安装apk的时候,重置通知栏的状态去,提示下载好了
                VdsAgent.onPendingIntentGetActivityShortBefore(this, 0, installIntent, 0);
                // The notification's tap action now reopens the installer, so the install screen
                // can be reached again after it is dismissed.
                contentIntent = PendingIntent.getActivity(this, 0, installIntent, 0);
                VdsAgent.onPendingIntentGetActivityShortAfter(this, 0, installIntent, 0, contentIntent);
                notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
                notificationBuilder.setContentText(getResources().getString(R.string.download_apk_finish));
                notificationBuilder.setContentIntent(contentIntent);
                Notification notification = notificationBuilder.build();
                notificationManager.notify(notificationId, notification);
                VdsAgent.onNotify(notificationManager, notificationId, notification);
                startActivity(installIntent);
            }

        } catch (Exception e) {
            // Any failure, including a chmod or FileProvider error, is only printed, and the
            // service still stops.
            e.printStackTrace();
        }
        stopSelf();
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending progress or completion messages are discarded, and later listener callbacks find
        // a null handler, so nothing updates a destroyed service.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // A restart with no intent, or with no extras, starts nothing.
        if (intent == null || intent.getExtras() == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        updateModel = (UpdateModel) intent.getSerializableExtra("UPDATE_INFO");
        String mDownLoadUrl = intent.getStringExtra("DOWNLOAD_URL");
        // The model's URL, when present, overrides the DOWNLOAD_URL extra.
        if (updateModel != null && updateModel.upgrade != null && !StringUtils.isEmpty(updateModel.upgrade.url)) {
            mDownLoadUrl = updateModel.upgrade.url;
        }
        if (TextUtils.isEmpty(mDownLoadUrl)) {
            return super.onStartCommand(intent, flags, startId);
        }

        // 已在下载中则不重复启动
        DownloadInfo rspDownloadInfo = DownloadManager.getDownloadInfo(mDownLoadUrl);
        // Starting again for a URL that is still downloading leaves the running download alone.
        // The notification id is kept, because it is chosen only once.
        if (rspDownloadInfo != null && rspDownloadInfo.getState() == DownloadInfo.STATE_DOWNLOADING) {
            return super.onStartCommand(intent, flags, startId);
        }

        startDownload(mDownLoadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    private String buildFileName(String downloadUrl) {
        // This fallback has the "package:type/entry" form of the app_name resource and is used
        // only when the URL is empty.
        String fileName = getResources().getResourceName(R.string.app_name);
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (!StringUtils.isEmpty(downloadUrl)) {
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                if (updateModel != null && updateModel.upgrade != null && !StringUtils.isEmpty(updateModel.upgrade.version)) {
                    // A name with no dot makes lastIndexOf return -1, so substring throws. The
                    // catch then builds the last URL segment plus ".apk", for example
                    // "download.apk".
                    String fileNamePreSuffix = fileName.substring(0, fileName.lastIndexOf(".")).trim();
                    String fileNameBackSuffix = fileName.substring(fileName.lastIndexOf(".")).trim();

                    stringBuilder.append(fileNamePreSuffix);
                    stringBuilder.append("_");
                    String version = updateModel.upgrade.version.replace(".", "");
                    stringBuilder.append(version);
                    stringBuilder.append(fileNameBackSuffix);
                } else {
                    stringBuilder.append(fileName);
                }
            } else {
                stringBuilder.append(fileName);
                stringBuilder.append(".apk");
            }

        } catch (Exception e) {
            if (stringBuilder.length() > 0) {
                stringBuilder.delete(0, stringBuilder.length());
            }
            stringBuilder.append(fileName);
            stringBuilder.append(".apk");
            e.printStackTrace();
        }
        // Spaces are removed, so "My App.apk" becomes "MyApp.apk".
        String trueFileName = stringBuilder.toString().trim().replace(" ", "");
        return trueFileName;
    }

    private void startDownload(String downLoadUrl) {
        Logger.log(TAG + "startDownLoad");
        ReqDonwloadParam param = buildDownloadParam(downLoadUrl);
        // Only the first download on this service instance picks an id, so all later stages and
        // restarts share one notification slot.
        if (notificationId == 0) {
            notificationId = (int) System.currentTimeMillis();
        }
        DownloadManager.download(new DownloadListener() {

            @Override
            public void onStart(String taskKey) {
                // A null task key sends no start message, so no notification is created and later
                // progress updates are skipped.
                if (taskKey != null) {
                    sendDownloadMessage(1, null);
                }
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                if (downloadInfo != null) {
                    sendDownloadMessage(2, downloadInfo);
                }
            }

            @Override
            public void onComplete(DownloadInfo downloadInfo) {
                if (downloadInfo != null) {
                    sendDownloadMessage(3, downloadInfo);
                }
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                if (downloadInfo != null) {
                    sendDownloadMessage(4, downloadInfo);
                }
            }

        }, param).subscribe(new DefaultSubscriber("UpdateService startDownLoad()"));
    }

    private void sendDownloadMessage(int msg, DownloadInfo downloadInfo) {

        // The handler is null after onDestroy or after a successful pre-download, so late
        // callbacks are dropped instead of touching released state.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = downloadInfo;
            message.what = msg;
            handler.sendMessage(message);
        }
    }

    private ReqDonwloadParam buildDownloadParam(String downLoadUrl) {
        ReqDonwloadParam param = new ReqDonwloadParam(downLoadUrl);
        // The download target is PathHelper's download folder with the name from buildFileName.
        param.folder = PathHelper.getDownloadFolder();
        param.fileName = buildFileName(downLoadUrl);
        return param;
    }

    /**
     * 修改APK文件权限
     */
    private void grantApkPermission(String apkPath) throws IOException {
        String cmd;
        File file = new File(apkPath);
        // Opens the parent and grandparent directories for traversal (755) and makes the APK
        // world-readable (644), so a package installer running as another user can read a file
        // kept in app storage.
        if (file.getParentFile() != null) {
            cmd = "chmod 755 " + file.getParentFile().getAbsolutePath();
            runCommand(cmd);

            if (file.getParentFile().getParentFile() != null) {
                cmd = "chmod 755 " + file.getParentFile().getParentFile().getAbsolutePath();
                runCommand(cmd);
            }
        }
        cmd = "chmod 644 " + apkPath;
        runCommand(cmd);
    }

    private static void runCommand(String cmd) throws IOException {
        // Runtime.exec splits the string on whitespace into the program and its arguments.
        Process process = Runtime.getRuntime().exec(cmd);
        try {
            // Waits for chmod to finish so the permission is in place before the installer starts.
            // If the wait is interrupted, the thread's interrupt flag is restored rather than
            // swallowed.
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            try {
                // All three pipes are closed, and destroy runs even if closing throws, so the
                // child process does not keep descriptors open.
                process.getInputStream().close();
                process.getErrorStream().close();
                process.getOutputStream().close();
            } finally {
                process.destroy();
            }
        }
    }

}
