package com.quavatro.cyvozo.base.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests (with the caller's explanation shown first when the
 * system says the user should be told why), and the hand-out of the result to a
 * {@link PermissionCallback}.
 */
public final class PermissionUtils {

    /** Told which of the requested permissions were granted and which were denied. */
    public interface PermissionCallback {
        default void onPermissionsGranted(int requestCode, List<String> perms) {
        }

        default void onPermissionsDenied(int requestCode, List<String> perms) {
        }
    }

    private PermissionUtils() {
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(ResourceUtils.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every given permission is held (also for none). */
    public static boolean hasPermissions(String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, String rationale, int requestCode, String... permissions) {
        requestPermissions(context, rationale, requestCode, permissions);
    }

    /**
     * Asks for the permissions not yet held. When all are held, the activity (if it is a
     * PermissionCallback) is told at once that they are granted. When the system says the user
     * should be told why, the rationale is shown first and the request follows its OK button.
     */
    public static void requestPermissions(Context context, String rationale, final int requestCode, final String... permissions) {
        final Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (activity instanceof PermissionCallback) {
                List<String> all = new ArrayList<>();
                for (String permission : permissions) {
                    all.add(permission);
                }
                ((PermissionCallback) activity).onPermissionsGranted(requestCode, all);
            }
            return;
        }
        boolean explain = false;
        for (String permission : missing) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        final String[] toAsk = missing.toArray(new String[0]);
        if (explain && rationale != null && !rationale.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, toAsk, requestCode))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (activity instanceof PermissionCallback) {
                            ((PermissionCallback) activity).onPermissionsDenied(requestCode, missing);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, toAsk, requestCode);
        }
    }

    /**
     * Splits the result into granted and denied permissions and tells each receiver that is a
     * PermissionCallback: granted ones first, then denied ones, each only when not empty.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallback)) {
                continue;
            }
            PermissionCallback callback = (PermissionCallback) receiver;
            if (!granted.isEmpty()) {
                callback.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callback.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /** The activity a context stands for (through its wrappers), or null. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
