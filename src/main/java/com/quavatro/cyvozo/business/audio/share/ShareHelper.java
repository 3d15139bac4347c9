/*
 * Builds web-share payloads for a live room and hands them to a caller-supplied ShareClient for
 * QZone, QQ, WeChat friends or WeChat Moments. Each public method takes a title from a string
 * resource and a summary from the room's show_id. It builds a target URL from share_addr tagged
 * with the current uid and a platform label, and a resized portrait image URL, then delegates to
 * doShare. The two WeChat paths first gate on WxShareManager.checkApiStatus and return early, with
 * a toast and an event post, when WeChat cannot take the share.
 */
package com.quavatro.cyvozo.business.audio.share;

import android.app.Activity;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.ShareClient;
import com.quavatro.cyvozo.base.share.core.ShareResultListener;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.BaseShareParam;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.base.share.core.shareparam.WebShareParam;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.util.UrlRewriter;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.mechanism.newshare.ShareStrings;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WxShareManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareHelper {

    /**
     * The result goes to the caller's listener through the client; nothing here waits for it or
     * checks it.
     */
    private static void doShare(Activity activity, ShareTarget shareTarget, BaseShareParam shareParam,
                                ShareResultListener shareResultListener, ShareClient shareClient) {
        shareClient.share(activity, shareTarget, shareParam, shareResultListener);
    }

    public static void shareToQzone(Activity activity, LiveModel roomInfo,
                                    String role, ShareResultListener shareResultListener, ShareClient
                                            shareClient, boolean isProduct) {
        String title = ResourceUtils.getString(R.string.share_title);
        String desc = getShareSummary(roomInfo);
        // Parameters are joined with '&' and never '?', so this forms a valid query only when
        // share_addr already has one. E.g. "base?room=7" with uid 42 becomes
        // "base?room=7&share_uid=42&share_from=qzone&" followed by the extra params.
        String targetUrl = new StringBuilder(roomInfo.share_addr).append("&share_uid=").append(UserManager.getInstance()
                .getUid()).append("&share_from=").append("qzone").append("&").append(ShareStrings.getExtraParams()).toString();
        String imgUrl = getShareImageUrl(roomInfo);
        WebShareParam shareContent = new WebShareParam(title, desc, targetUrl);
        ShareImage shareImage = new ShareImage(imgUrl);
        shareContent.setImage(shareImage);
        doShare(activity, ShareTarget.QZONE, shareContent, shareResultListener, shareClient);
    }

    public static void shareToQq(Activity activity, LiveModel roomInfo,
                                 String role, ShareResultListener shareResultListener, ShareClient
                                         shareClient, boolean isProduct) {
        String title = ResourceUtils.getString(R.string.share_title);
        String desc = getShareSummary(roomInfo);
        // Identical to the QZone path except for the share_from label "qq" and the QQ target.
        String targetUrl = new StringBuilder(roomInfo.share_addr).append("&share_uid=").append(UserManager.getInstance()
                .getUid()).append("&share_from=").append("qq").append("&").append(ShareStrings.getExtraParams()).toString();
        String imgUrl = getShareImageUrl(roomInfo);
        WebShareParam shareContent = new WebShareParam(title, desc, targetUrl);
        ShareImage shareImage = new ShareImage(imgUrl);
        shareContent.setImage(shareImage);
        doShare(activity, ShareTarget.QQ, shareContent, shareResultListener, shareClient);
    }

    public static void shareToMoments(Activity activity, LiveModel roomInfo,
                                      String role, ShareResultListener shareResultListener, ShareClient
                                              shareClient, boolean isProduct) {
        String title = ResourceUtils.getString(R.string.share_title);
        getShareSummary(roomInfo);
        // The Moments URL is built before the WeChat check, so it is built even when the share is
        // then refused.
        String targetUrl = new StringBuilder(roomInfo.share_addr).append("&share_uid=").append(UserManager.getInstance()
                .getUid()).append("&share_from=").append("moments").append("&").append(ShareStrings.getExtraParams()).toString();
        // -1: not supported, 0: not installed, anything else: ready to share
        int status = WxShareManager.checkApiStatus();
        // Status -1 and 0 both show the same toast and post event 50000 with code 4 and a cause
        // message, then return. Any other status falls through to sharing.
        switch (status) {
            case -1:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().post(50000, 4, 0, "微信不支持此操作");
                return;
            case 0:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().post(50000, 4, 0, "微信没有安装");
                return;
        }
        String imgUrl = getShareImageUrl(roomInfo);
        // Moments passes the title as both title and description, while the other three targets
        // use the summary as the description.
        WebShareParam shareContent = new WebShareParam(title, title, targetUrl);
        ShareImage shareImage = new ShareImage(imgUrl);
        shareContent.setImage(shareImage);
        doShare(activity, ShareTarget.WEIXIN_MONMENT, shareContent, shareResultListener, shareClient);
    }

    public static void shareToWechat(Activity activity, LiveModel roomInfo,
                                     String role, ShareResultListener shareResultListener, ShareClient
                                             shareClient, boolean isProduct) {
        String title = ResourceUtils.getString(R.string.share_title);
        String desc = getShareSummary(roomInfo);
        String targetUrl = new StringBuilder(roomInfo.share_addr).append("&share_uid=").append(UserManager.getInstance()
                .getUid()).append("&share_from=").append("wechat").append("&").append(ShareStrings.getExtraParams()).toString();
        // Same gate as in shareToMoments. The image URL is only computed after the check passes.
        int status = WxShareManager.checkApiStatus();
        switch (status) {
            case -1:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().post(50000, 4, 0, "微信不支持此操作");
                return;
            case 0:

                ToastDispatcher.show(ResourceUtils.getString(R.string.share_not_install_tip));
                EventCenter.getInstance().post(50000, 4, 0, "微信没有安装");
                return;
        }
        String imgUrl = getShareImageUrl(roomInfo);
        WebShareParam shareContent = new WebShareParam(title, desc, targetUrl);
        ShareImage shareImage = new ShareImage(imgUrl);
        shareContent.setImage(shareImage);
        doShare(activity, ShareTarget.WEIXIN, shareContent, shareResultListener, shareClient);
    }

    /**
     * Wraps the creator's portrait in the image service's resize URL. A relative portrait is first
     * prefixed with the host resolved by UrlRewriter. The full URL is then percent-encoded and
     * appended after fixed 150x150 parameters, giving getBaseUrl() +
     * "w=150&h=150&m=1&t=4&cls=1&url=" + encoded portrait.
     */
    private static String getShareImageUrl(LiveModel roomInfo) {
        String urlParams = "w=150&h=150&m=1&t=4&cls=1&url=";
        String imageUrl = roomInfo.creator.portrait;
        // The "http" prefix test matches both http and https; anything else is treated as a
        // relative path.
        if (!imageUrl.startsWith("http")) {
            imageUrl = UrlRewriter.INSTANCE.resolveUrl("Img2ik_HOST/").concat(imageUrl);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(ImageUrlBuilder.getBaseUrl());
        builder.append(urlParams);
        try {
            // Encoding is needed because the portrait URL rides inside the url= parameter. An
            // unescaped '&' or '?' in it would split the outer query, e.g. '/' becomes %2F and '&'
            // becomes %26.
            imageUrl = URLEncoder.encode(imageUrl, "UTF-8");
            builder.append(imageUrl);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            // UTF-8 must be supported by every JVM, so this branch is not expected to run. If it
            // does, the unencoded portrait URL is returned instead of the resize URL.
            return imageUrl;
        }
        return builder.toString();
    }

    /**
     * Fills share_summary_format with the room's show_id. The result serves as the description for
     * QZone, QQ and WeChat friends.
     */
    private static String getShareSummary(LiveModel roomInfo) {
        String desc = ResourceUtils.formatString(R.string.share_summary_format, roomInfo.show_id);
        return desc;
    }

}
