package com.quavatro.cyvozo.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavatro.cyvozo.business.user.account.UserProfileActivity;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * User-facing helpers of the profile, pay and photo screens: user labels (through
 * {@link ClipboardUtil}), money amounts, dialogs, and taking photos with the camera app.
 */
public final class UserViewHelper {

    /** Columns of the local image picker's grid. */
    private static final int THUMBNAIL_COLUMNS = 3;

    private UserViewHelper() {
    }

    // ---- user labels ----

    public static String formatUserName(String nick, int id) {
        return ClipboardUtil.formatNick(nick, id);
    }

    /** The label that mentions a user in the chat input: "@nick ". */
    public static String buildUserLabel(String nick, int id) {
        return "@" + ClipboardUtil.formatNick(nick, id) + " ";
    }

    public static void setGenderIcon(ImageView view, int gender) {
        ClipboardUtil.setGenderIcon(view, gender);
    }

    public static void setGender(ImageView view, int gender) {
        ClipboardUtil.setGenderIcon(view, gender);
    }

    public static void setLevel(ImageView view, int level, int gender) {
        ClipboardUtil.setLevelIcon(view, level, gender);
    }

    public static void setPrivilegeIcon(ImageView view, PrivilegeModel privilege) {
        ClipboardUtil.showPrivilegeIcon(view, privilege);
    }

    /** The level and verify tags, without a charm level. */
    public static void showVerifyTags(List<UserModel.VerifyInfo> verifyList, ViewGroup container, int level, int gender, int sizeDp) {
        ClipboardUtil.showVerifyTags(verifyList, container, level, -1, gender, sizeDp);
    }

    public static boolean relationToFollowing(String relation) {
        return ClipboardUtil.isFollowing(relation);
    }

    public static String updateRelation(String relation, boolean follow) {
        return ClipboardUtil.updateRelation(relation, follow);
    }

    /** Opens a user's profile screen; {@code flag} is passed on as its fromPrivateChat. */
    public static void openProfile(Context context, String uid, boolean flag) {
        UserProfileActivity.Launcher.startWithUserId(context, Integer.parseInt(uid), flag, "");
    }

    public static void savePhoneAccount(String phone, int uid) {
        ClipboardUtil.saveLastLoginPhone(phone, uid);
    }

    // ---- money (amounts are in cents) ----

    /** An amount in cents as yuan, without trailing zeros ("6", "0.5"). */
    public static String formatMoney(int cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** The charge level of an amount in cents: its whole yuan. */
    public static int getLevel(int cents) {
        return cents / 100;
    }

    // ---- dialogs ----

    /** Shows a dialog unless it is showing or its activity is closing. */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isFinishing()) {
            return;
        }
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog) {
        ClipboardUtil.dismiss(dialog);
    }

    // ---- photos ----

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The side of a square cell of the image picker's grid. */
    public static int getThumbnailWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / THUMBNAIL_COLUMNS;
    }

    /**
     * Opens the camera app; the photo comes back to {@code activity}'s onActivityResult under
     * {@code requestCode} (as the "data" bitmap of the result).
     */
    public static void takePhoto(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        } catch (ActivityNotFoundException e) {
            // no camera app
        }
    }

    public static void takePicture(Activity activity, int requestCode) {
        takePhoto(activity, requestCode);
    }

    public static void takeAvatarPicture(Activity activity, int requestCode) {
        takePhoto(activity, requestCode);
    }

    public static void takeBackgroundPicture(Activity activity, int requestCode) {
        takePhoto(activity, requestCode);
    }
}
