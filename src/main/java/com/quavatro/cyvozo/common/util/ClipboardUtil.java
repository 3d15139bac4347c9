package com.quavatro.cyvozo.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.ui.view.UserSettingView;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.storage.StorageUtils;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.jump.JumpService;
import com.quavatro.cyvozo.mechanism.servicecenter.user.UserRelationModel;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small helpers shared by the user, room and chat screens: the clipboard, the last login, user
 * labels (nick, gender, level, verify tags, privilege), follow relations and buttons, mic mute
 * icons, text fitting, dialogs, the cache and in-app links.
 */
public final class ClipboardUtil {

    /** gender value of a male user. */
    public static final int GENDER_MALE = 1;

    private static final String PREFS = "clipboard_util";
    private static final String KEY_LAST_UID = "last_login_uid";
    private static final String KEY_LAST_PHONE = "last_login_phone_";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService worker;

    private ClipboardUtil() {
    }

    // ---- clipboard ----

    /** The clipboard's current text, or "" when it holds none. */
    public static String getClipboardText(Context context) {
        ClipboardManager cm = clipboard(context);
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void copy(Context context, String text) {
        copy(context, text, null);
    }

    /** Copies {@code text} and shows {@code toast} when given. */
    public static void copy(Context context, String text, String toast) {
        ClipboardManager cm = clipboard(context);
        if (cm == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        if (!TextUtils.isEmpty(toast)) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyToClipboard(context, text, false);
    }

    /** Copies {@code text}; with {@code showToast} tells the user it was copied. */
    public static void copyToClipboard(Context context, String text, boolean showToast) {
        copy(context, text, showToast ? context.getString(R.string.copied) : null);
    }

    /** Empties the app's clipboard. */
    public static void clear(Context context) {
        ClipboardManager cm = clipboard(context);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    public static void clear() {
        clear(ResourceUtils.getAppContext());
    }

    /** Stops the cache worker when the app ends. */
    public static synchronized void release() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    private static ClipboardManager clipboard(Context context) {
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    // ---- last login ----

    private static SharedPreferences prefs() {
        return ResourceUtils.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveLastLoginUid(int uid) {
        prefs().edit().putInt(KEY_LAST_UID, uid).apply();
    }

    /** Saves the phone the user {@code uid} logged in with (and that uid as the last login). */
    public static void saveLastLoginPhone(String phone, int uid) {
        prefs().edit().putInt(KEY_LAST_UID, uid).putString(KEY_LAST_PHONE + uid, phone).apply();
    }

    /** Stores {@code phone} as the login phone of {@code uid}; an empty phone forgets it. */
    public static void put(String phone, int uid) {
        if (TextUtils.isEmpty(phone)) {
            prefs().edit().remove(KEY_LAST_PHONE + uid).apply();
        } else {
            prefs().edit().putString(KEY_LAST_PHONE + uid, phone).apply();
        }
    }

    // ---- names and numbers ----

    /** The nick to show: the nick, or the id when the nick is empty. */
    public static String formatNick(String nick, int id) {
        return TextUtils.isEmpty(nick) ? String.valueOf(id) : nick;
    }

    public static String formatName(String nick, int id) {
        return formatNick(nick, id);
    }

    public static String formatNickname(String nick, int id) {
        return formatNick(nick, id);
    }

    public static String formatUser(String nick, int id) {
        return formatNick(nick, id);
    }

    /** A count for a label: as is below 10000, else in ten-thousands with {@code decimals} decimals ("1.2W"). */
    public static String formatCount(int count, int decimals) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        BigDecimal value = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), Math.max(0, decimals), RoundingMode.DOWN);
        return ResourceUtils.getAppContext().getString(R.string.count_ten_thousand, value.stripTrailingZeros().toPlainString());
    }

    /** A level as reported to the trackers. */
    public static String formatLevel(int level) {
        return String.valueOf(level);
    }

    /** {@code text} cut with an ellipsis to fit {@code lines} lines of {@code width} pixels. */
    public static CharSequence ellipsize(CharSequence text, TextPaint paint, int lines, int width) {
        if (text == null) {
            return "";
        }
        return TextUtils.ellipsize(text, paint, (float) width * Math.max(1, lines), TextUtils.TruncateAt.END);
    }

    public static CharSequence ellipsizeText(CharSequence text, TextPaint paint, int lines, int width) {
        return ellipsize(text, paint, lines, width);
    }

    // ---- user labels ----

    public static void setGenderIcon(ImageView view, int gender) {
        if (view != null) {
            view.setImageResource(gender == GENDER_MALE ? R.drawable.gender_male : R.drawable.gender_female);
        }
    }

    public static void setGender(ImageView view, int gender) {
        setGenderIcon(view, gender);
    }

    /** Shows the level badge (its drawable level is the user's level), hidden for level 0. */
    public static void setLevelIcon(ImageView view, int level, int gender) {
        if (view == null) {
            return;
        }
        view.setVisibility(level > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        view.setImageResource(gender == GENDER_MALE ? R.drawable.level_male : R.drawable.level_female);
        view.setImageLevel(level);
        view.setContentDescription(view.getContext().getString(R.string.level, level));
    }

    public static void setLevel(ImageView view, int level, int gender) {
        setLevelIcon(view, level, gender);
    }

    /** Shows the charm level badge, hidden for level 0. */
    public static void setCharmLevelIcon(ImageView view, int charmLevel, int gender) {
        if (view == null) {
            return;
        }
        view.setVisibility(charmLevel > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        view.setImageResource(R.drawable.charm_level);
        view.setImageLevel(charmLevel);
        view.setContentDescription(view.getContext().getString(R.string.charm_level, charmLevel));
    }

    public static void setCharmLevel(ImageView view, int charmLevel, int gender) {
        setCharmLevelIcon(view, charmLevel, gender);
    }

    /**
     * Fills {@code container} with the user's tags: the level, the charm level (when not
     * negative) and an icon per verify mark, each {@code sizeDp} high.
     */
    public static void showVerifyTags(List<UserModel.VerifyInfo> verifyList, ViewGroup container, int level, int charmLevel,
                                      int gender, int sizeDp) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        Context context = container.getContext();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, context.getResources().getDisplayMetrics());
        int gap = size / 4;
        if (level > 0) {
            container.addView(tag(context, context.getString(R.string.level, level), gender == GENDER_MALE ? R.color.male : R.color.female, size), params(size, gap, true));
        }
        if (charmLevel > 0) {
            container.addView(tag(context, context.getString(R.string.charm_level, charmLevel), R.color.charm, size), params(size, gap, true));
        }
        if (verifyList != null) {
            for (UserModel.VerifyInfo info : verifyList) {
                if (info == null || TextUtils.isEmpty(info.url)) {
                    continue;
                }
                SimpleDraweeView icon = new SimpleDraweeView(context);
                icon.setImageURI(info.url);
                icon.setContentDescription(info.reason);
                container.addView(icon, params(size, gap, false));
            }
        }
    }

    public static void applyVerifyTags(List<UserModel.VerifyInfo> verifyList, ViewGroup container, int level, int charmLevel, int gender, int sizeDp) {
        showVerifyTags(verifyList, container, level, charmLevel, gender, sizeDp);
    }

    public static void bindVerifyTags(List<UserModel.VerifyInfo> verifyList, ViewGroup container, int level, int charmLevel, int gender, int sizeDp) {
        showVerifyTags(verifyList, container, level, charmLevel, gender, sizeDp);
    }

    public static void showUserTags(List<UserModel.VerifyInfo> verifyList, ViewGroup container, int level, int charmLevel, int gender, int sizeDp) {
        showVerifyTags(verifyList, container, level, charmLevel, gender, sizeDp);
    }

    public static void showVerifyIcons(List<UserModel.VerifyInfo> verifyList, ViewGroup container, int level, int charmLevel, int gender, int sizeDp) {
        showVerifyTags(verifyList, container, level, charmLevel, gender, sizeDp);
    }

    private static TextView tag(Context context, String text, int colorRes, int height) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.7f);
        view.setTextColor(context.getResources().getColor(R.color.tag_text));
        view.setBackgroundResource(R.drawable.tag_bg);
        view.getBackground().mutate().setTint(context.getResources().getColor(colorRes));
        view.setPadding(height / 4, 0, height / 4, 0);
        view.setGravity(android.view.Gravity.CENTER);
        return view;
    }

    private static LinearLayout.LayoutParams params(int size, int gap, boolean wrapWidth) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wrapWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : size, size);
        lp.rightMargin = gap;
        return lp;
    }

    /** Shows the privilege icon, hidden when the user has none. */
    public static void showPrivilegeIcon(ImageView view, PrivilegeModel privilege) {
        if (view == null) {
            return;
        }
        boolean has = privilege != null && !TextUtils.isEmpty(privilege.icon);
        view.setVisibility(has ? android.view.View.VISIBLE : android.view.View.GONE);
        if (has) {
            if (view instanceof SimpleDraweeView) {
                ((SimpleDraweeView) view).setImageURI(privilege.icon);
            } else {
                view.setImageURI(Uri.parse(privilege.icon));
            }
        }
    }

    public static void showPrivilege(ImageView view, PrivilegeModel privilege) {
        showPrivilegeIcon(view, privilege);
    }

    public static void loadGiftImage(GiftModel gift, SimpleDraweeView view) {
        if (view != null) {
            view.setImageURI(gift == null ? null : gift.icon);
        }
    }

    // ---- follow relation ----

    public static boolean isFollowing(String relation) {
        return UserRelationModel.isFollow(relation);
    }

    /**
     * The relation after following ({@code follow}) or unfollowing: none becomes following and
     * followed-by becomes mutual, and back.
     */
    public static String updateRelation(String relation, boolean follow) {
        if (follow) {
            if (UserRelationModel.BE_FOLLOWED.equals(relation)) {
                return UserRelationModel.MUTUAL;
            }
            return UserRelationModel.isFollow(relation) ? relation : UserRelationModel.FOLLOWING;
        }
        if (UserRelationModel.MUTUAL.equals(relation)) {
            return UserRelationModel.BE_FOLLOWED;
        }
        return UserRelationModel.FOLLOWING.equals(relation) ? UserRelationModel.NONE : relation;
    }

    /** Updates the relation and the follow button; returns the new relation. */
    public static String updateRelation(TextView button, String relation, boolean follow) {
        String updated = updateRelation(relation, follow);
        bindFollowButton(button, updated);
        return updated;
    }

    /** The follow button of a relation: "Follow", "Following" or "Friends"; selected when following. */
    public static void bindFollowButton(TextView button, String relation) {
        if (button == null) {
            return;
        }
        int text = UserRelationModel.MUTUAL.equals(relation) ? R.string.mutual
                : UserRelationModel.FOLLOWING.equals(relation) ? R.string.following : R.string.follow;
        button.setText(text);
        button.setSelected(isFollowing(relation));
    }

    public static void showRelation(TextView button, String relation) {
        bindFollowButton(button, relation);
    }

    public static void setFollowButton(TextView button, boolean isFollowing, String relation) {
        bindFollowButton(button, isFollowing ? updateRelation(relation, true) : relation);
    }

    public static void updateFollowButton(TextView button, boolean isFollowing, String relation) {
        setFollowButton(button, isFollowing, relation);
    }

    // ---- mic ----

    /** The mic icon of a seat: muted when {@code mute} is not 0. */
    public static void setMuteIcon(ImageView view, int mute) {
        if (view != null) {
            view.setImageResource(mute != 0 ? R.drawable.mic_muted : R.drawable.mic_on);
            view.setSelected(mute != 0);
        }
    }

    public static void applyMuteState(ImageView view, int state) {
        setMuteIcon(view, state);
    }

    // ---- system ----

    /** True when the device has a connected network. */
    public static boolean isOnline(Activity activity) {
        ConnectivityManager cm = activity == null ? null : (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Dismisses a dialog that is showing. */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }

    /** A file address for a new camera photo in the image folder. */
    public static Uri createPhotoUri() {
        return Uri.fromFile(new File(StorageUtils.getImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Opens an in-app link through the jump service; {@code from} is reported as the source. */
    public static void openUrl(Context context, String url, String from) {
        ServiceCenter.get(JumpService.class).jump(context, url, from);
    }

    /** Empties the cache folders off the main thread; the listener hears start and end on the main thread. */
    public static void clearCache(final UserSettingView.CacheClearListener listener) {
        if (listener != null) {
            listener.onClearStart();
        }
        worker().execute(() -> {
            StorageUtils.clearCache();
            if (listener != null) {
                MAIN.post(listener::onClearFinish);
            }
        });
    }

    private static synchronized ExecutorService worker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        return worker;
    }
}
