/*
 * Holds static registries of contribution-list listeners and drives the contributor share dialogs.
 * The add and notify methods share two static lists that persist until clearListeners empties
 * them. showShareDialog opens a normal dialog; picking its generate-picture item opens a compact
 * dialog, and a second later its view is drawn into a bitmap that becomes the share image and can
 * be saved to the camera folder.
 */
package com.quavatro.cyvozo.newcontributor.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.shareparam.ImageShareParam;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.HashUtil;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSharePic;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackSharePicSave;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.newcontributor.normalcontributor.bean.ShareContributorBean;
import com.quavatro.cyvozo.newcontributor.widget.GiftContributorSelfView;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;
import com.quavatro.cyvozo.widget.share.GeneratePicShareItem;
import com.quavatro.cyvozo.widget.share.SavePicShareItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜的分享功能
 */

public class ContributorShareHelper {
    /**
     * Being static, these lists outlive any one page; clearListeners may set them to null, and the
     * add methods create them again.
     */
    private static List<GiftContributorSelfView.RankUpdateListener> itemListeners = new ArrayList<>();
    private static List<GiftContributorSelfView.SwitchStateHolder> countListeners = new ArrayList<>();

    public static void addItemListener(GiftContributorSelfView.RankUpdateListener listener) {
        // Rebuilt here because clearListeners sets a non-empty list to null.
        if (itemListeners == null) {
            itemListeners = new ArrayList<>();
        }
        if (null != listener) {
            itemListeners.add(listener);
        }
    }

    public static void addCountListener(GiftContributorSelfView.SwitchStateHolder holder) {
        if (countListeners == null) {
            countListeners = new ArrayList<>();
        }
        if (null != holder) {
            countListeners.add(holder);
        }
    }

    /**
     * Listeners are called in the order they were added, and each gets the same two values.
     */
    public static void notifyItemListeners(boolean isMyInLevel, int newTargetDetaCoin) {
        if (itemListeners == null || itemListeners.size() == 0) {
            return;
        }
        for (GiftContributorSelfView.RankUpdateListener itemListener : itemListeners) {
            if (itemListener == null) {
                continue;
            }
            itemListener.onRankUpdated(isMyInLevel, newTargetDetaCoin);
        }
    }

    public static void notifyCountListeners(int dateCount) {
        if (countListeners == null || countListeners.size() == 0) {
            return;
        }
        for (GiftContributorSelfView.SwitchStateHolder countListener : countListeners) {
            if (null == countListener) {
                continue;
            }
            countListener.setState(dateCount);
        }
    }

    /**
     * 页面关闭时需要清空
     */
    public static void clearListeners() {
        // A list is set to null only when it held entries; an empty list is left as it is.
        if (itemListeners != null && itemListeners.size() != 0) {
            itemListeners.clear();
            itemListeners = null;
        }
        if (countListeners != null && countListeners.size() != 0) {
            countListeners.clear();
            countListeners = null;
        }
    }

    public static void removeCountListener(int target) {
        if (countListeners == null || countListeners.size() == 0) {
            return;
        }
        // Returning right after remove matters, because continuing to iterate an ArrayList after
        // removing through the list throws ConcurrentModificationException. Only the first holder
        // whose state equals target is removed.
        for (GiftContributorSelfView.SwitchStateHolder countListener : countListeners) {
            if (countListener.getState() == target) {
                countListeners.remove(countListener);
                return;
            }
        }
    }

    /**
     * Does nothing for a missing user or when hide is 1. context must be an CyvoZoBaseActivity, or
     * the cast throws ClassCastException.
     */
    public static void openUserProfile(Context context, GiftContributorModel user) {
        if (user == null || user.user == null) {
            return;
        } else if (user.hide==1){
            return;
        }
        DMGT.gotoUserProfileWithFrom((CyvoZoBaseActivity) context, user.user.id, "live_contr");
    }


    /**
     * 展示分享dialog
     *
     * @param isMyRoom 是否为自己房间
     */
    public static void showShareDialog(Context context, GiftContributorListModel gcm, UserModel liveModel, String from, boolean isMyRoom) {
        // Any missing piece of data, including the caller's own board info or the streamer model,
        // returns without showing anything.
        if (gcm == null) {
            return;
        }
        if (gcm.my_board_info == null) {//自己榜单数据为null
            return;
        }
        if (liveModel==null){//主播为空
            return;
        }

        // One bean is shared by both dialogs; the compact dialog later copies the normal dialog's
        // share URL into it.
        ShareContributorBean shareContributorBean = new ShareContributorBean(from, liveModel, gcm, isMyRoom);
        //普通分享
        com.quavatro.cyvozo.newcontributor.widget.share.ContributorShareHelper normalHelper = com.quavatro.cyvozo.newcontributor.widget.share.ContributorShareHelper.createDefault((Activity) context, shareContributorBean);
        normalHelper.shareProfile(true, from,liveModel,gcm.my_board_info.getUser());
        // Only the generate-picture item is handled here; other items get no extra action from
        // this listener.
        normalHelper.setOnItemClickListener(itemPoster -> {

            if (!(itemPoster instanceof GeneratePicShareItem)) {
                return;
            }
            // The save step later hashes this URL into the file name.
            shareContributorBean.setShareUrl(normalHelper.getShareUrl());//沿用普通分享的url
            //压缩分享
            com.quavatro.cyvozo.newcontributor.widget.share.ContributorShareHelper compactHelper = com.quavatro.cyvozo.newcontributor.widget.share.ContributorShareHelper.createCompact((Activity) context, shareContributorBean);
            compactHelper.shareProfile(false, from,liveModel,gcm.my_board_info.getUser());
            // The parameter starts empty and gets its image in prepareShareImage.
            ImageShareParam shareParam = new ImageShareParam();
            compactHelper.show();
            // The one-second delay lets the compact view be measured; if it still has no size
            // then, prepareShareImage returns and no image is attached.
            new Handler().postDelayed(() -> prepareShareImage(compactHelper, shareContributorBean, context, liveModel, shareParam), 1000);
            // Tracked when the item is clicked, even if the image step later gives up.
            trackSharePic(liveModel.id);
        });
        normalHelper.show();

    }

    private static void prepareShareImage(com.quavatro.cyvozo.newcontributor.widget.share.ContributorShareHelper compactHelper, ShareContributorBean shareContributorBean, Context context, UserModel liveModel, ImageShareParam shareParam) {
        View shareView = compactHelper.getShareView();
        // There is no retry, so a view without size means the dialog stays without an image.
        if (shareView == null ||
                shareView.getHeight() <= 0 ||
                shareView.getWidth() <= 0) {
            return;
        }
        // The bitmap is captured once, and every save click writes this same bitmap.
        Bitmap bitmap = BitmapUtils.fromView(shareView);
        //设置图片点击保存
        compactHelper.setOnItemClickListener(itemSave -> {
            if (itemSave instanceof SavePicShareItem) {
                // The same share URL always gives the same file name.
                String fileName = HashUtil.hash(shareContributorBean.getShareUrl()) + ".png";
                // The target is DCIM/Camera on external storage.
                String targetPath =
                        Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                File file = new File(targetPath + fileName);
                BitmapUtils.saveToFile(file, bitmap);
                Uri uri = Uri.fromFile(file);
                // The scan broadcast asks the media scanner to index the new file so it appears in
                // gallery apps.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(scanIntent);
                ToastDispatcher.show(context.getResources().getString(R.string.share_sdk_save_pic));
                trackSharePicSave(liveModel.id);
            }
        });
        // The image is set after the save listener, and show is called again so the dialog picks
        // up the new parameter.
        shareParam.setImage(new ShareImage(bitmap));
        compactHelper.applyShareParam(shareParam);
        compactHelper.show();
    }


    private static void trackSharePicSave(int live_uid) {
        TrackSharePicSave trackShareDialog = new TrackSharePicSave();
        // The numeric id is sent as a string.
        trackShareDialog.live_uid = String.valueOf(live_uid);
        Trackers.getInstance().sendTrackData(trackShareDialog);
    }

    private static void trackSharePic(int live_uid) {
        TrackSharePic trackShareDialog = new TrackSharePic();
        trackShareDialog.live_uid = String.valueOf(live_uid);
        Trackers.getInstance().sendTrackData(trackShareDialog);
    }


}
