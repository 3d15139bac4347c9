package com.quavatro.cyvozo.mechanism.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's permission groups, their explanations, and the dialog that sends the user to the
 * app's system settings after a denial.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /** Needed before the app starts its services: phone state and storage. */
    public static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /** Asked for by the launcher; the same as the basic group. */
    public static final String[] START_PERMISSIONS = BASIC_PERMISSIONS;
    /** Needed by the list screens before they load. */
    public static final String[] REQUIRED_PERMISSIONS = BASIC_PERMISSIONS;
    /** Needed to speak in a voice room. */
    public static final String[] ROOM_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    public static final String[] RECORD_PERMISSIONS = ROOM_PERMISSIONS;
    public static final String[] AUDIO_PERMISSIONS = ROOM_PERMISSIONS;
    /** The voice recorder's permissions. */
    public static final String[] permissions = ROOM_PERMISSIONS;
    /** Needed to save pictures. */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /** Needed to pick pictures from the album. */
    public static final String[] ALBUM_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /** Needed to take a photo and store it. */
    public static final String[] PHOTO_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** Whether the launcher may go on without asking. */
    public static boolean hasStartPermissions() {
        return PermissionUtils.hasPermissions(START_PERMISSIONS);
    }

    /** Whether the basic permissions are granted. */
    public static boolean isGranted() {
        return PermissionUtils.hasPermissions(BASIC_PERMISSIONS);
    }

    /** Runtime permissions exist from Android 6 on; below it there is nothing to check. */
    public static boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The permissions of the group that are not granted yet, in the group's order. */
    public static String[] getDeniedPermissions(Context context, String[] group) {
        List<String> denied = new ArrayList<>();
        if (group != null) {
            for (String permission : group) {
                if (ContextCompat.checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }

    public static String getDeniedMessage(Context context) {
        return context.getString(R.string.permission_audio);
    }

    public static String getPermissionTitle(Context context) {
        return context.getString(R.string.permission_camera);
    }

    public static String getVideoPermissionTip(Context context) {
        return context.getString(R.string.permission_video);
    }

    public static String getAudioPermissionTip(Context context) {
        return context.getString(R.string.permission_audio);
    }

    public static String getPermissionTip(Context context) {
        return context.getString(R.string.permission_basic);
    }

    public static String getRationale() {
        return appString(R.string.permission_storage);
    }

    public static String getStorageDeniedTip() {
        return appString(R.string.permission_storage);
    }

    public static String getStoragePermissionTip() {
        return appString(R.string.permission_storage);
    }

    private static String appString(int resId) {
        return com.quavatro.cyvozo.base.utils.ResourceUtils.getString(resId);
    }

    /**
     * Explains a denied permission: "Settings" opens the app's page in the system settings, the
     * other button (cancelText, or "Cancel" when empty) closes the dialog and, when
     * finishOnCancel, the activity too.
     */
    public static void showPermissionDialog(final Activity activity, String message, String cancelText,
                                            final boolean finishOnCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String cancel = TextUtils.isEmpty(cancelText) ? activity.getString(R.string.permission_cancel) : cancelText;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(TextUtils.isEmpty(message) ? activity.getString(R.string.permission_denied) : message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_settings, (dialog, which) -> openAppSettings(activity))
                .setNegativeButton(cancel, (dialog, which) -> {
                    dialog.dismiss();
                    if (finishOnCancel) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showSettingDialog(Activity activity, String message, String cancelText, boolean finishOnCancel) {
        showPermissionDialog(activity, message, cancelText, finishOnCancel);
    }

    public static void showSettingsDialog(Activity activity, String message, String cancelText, boolean finishOnCancel) {
        showPermissionDialog(activity, message, cancelText, finishOnCancel);
    }

    public static void showDialog(Activity activity, String message, String cancelText, boolean finishOnCancel) {
        showPermissionDialog(activity, message, cancelText, finishOnCancel);
    }

    public static void showPermissionDeniedDialog(Activity activity, String message, String cancelText,
                                                  boolean finishOnCancel) {
        showPermissionDialog(activity, message, cancelText, finishOnCancel);
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
