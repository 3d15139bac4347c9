/*
 * A bottom share panel for a web page: setShareItem stores the ShareParams, turns its imageUrls
 * into platform keys that become grid entries, feeds them to the adapter and slides the panel in.
 * ShowAnimationListener then makes the grid visible and staggers each cell in. Tapping an entry
 * runs its refresh(), which notifies the DialogCloseListener, records shareType, hands the data to
 * a platform dispatcher or the clipboard, and reports through LogReporter and Trackers. dismiss()
 * slides the cells out in reverse order and then the panel, and HideAnimationListener hides the
 * grid and calls onClosed. The share methods read the shared shareItem field, so setShareItem with
 * a non-null value must come before any entry is tapped.
 */
package com.quavatro.cyvozo.webkit.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.business.audio.share.SelectableValue;
import com.quavatro.cyvozo.business.room.ui.adapter.ShareAdapter;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;
import com.quavatro.cyvozo.mechanism.log.LogReporter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveCodeShareClick;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.webkit.share.action.QZoneShareDispatcher;
import com.quavatro.cyvozo.webkit.share.action.QqShareDispatcher;
import com.quavatro.cyvozo.webkit.share.action.ShareCallback;
import com.quavatro.cyvozo.webkit.share.action.ShareParams;
import com.quavatro.cyvozo.webkit.share.action.WeixinSessionShareHelper;
import com.quavatro.cyvozo.webkit.share.action.WeixinTimelineShareHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * @desc 直播分享
 */

public class UrlShareView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener {
    private GridView gridView;
    private TextView subtitleView;

    private ShareAdapter adapter;

    /**
     * Entries shown in the grid, rebuilt on each setShareItem call.
     */
    private ArrayList<SelectableValue> shareItems;
    /**
     * Data for the current share, read by every share, tracking and copy action; null until
     * setShareItem is given a value.
     */
    private ShareParams shareItem;

    // 分享类型
    private int shareType = -1;

    /**
     * Set by setOnDialogCloseListener and cleared in onDetachedFromWindow.
     */
    private DialogCloseListener closeListener;
    /**
     * Kept so the share methods can cast it to CyvoZoBaseActivity for the dispatchers.
     */
    private Context context;

    public interface DialogCloseListener {
        void onClosed();

        void onShareClicked();
    }


    public UrlShareView(Context context) {
        super(context);
        this.context = context;
    }

    public UrlShareView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void initViews() {
        gridView = this.findViewById(R.id.share_grid_view);
        subtitleView = findViewById(R.id.tv_share_room_subtitle);
        shareItems = buildShareItems(null);

        // This cast needs the view to be inflated with an Activity context.
        adapter = new ShareAdapter((Activity) getContext());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * 设置分享数据并展示分享面板
     */
    public void setShareItem(ShareParams shareItem) {
        // The field is overwritten even with null, and a null then returns without touching the
        // panel.
        this.shareItem = shareItem;

        if (shareItem == null) return;

        // imageUrls is read as the list of platform keys here and for the column count below.
        shareItems = buildShareItems(shareItem.imageUrls);

        // With 1 to 4 keys the grid gets one column per entry, so 3 keys give 3 columns; an empty
        // list (4 default entries) or 5 or more keys use 4 columns, so 5 keys wrap onto a second
        // row.
        if (!CollectionUtils.isEmpty(shareItem.imageUrls) && shareItem.imageUrls.size() < 5) {
            gridView.setNumColumns(shareItem.imageUrls.size());
        } else {
            gridView.setNumColumns(4);
        }

        // An empty subject leaves the subtitle's visibility and text unchanged.
        if (!TextUtils.isEmpty(shareItem.subject)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(shareItem.subject);
        }

        adapter.setData(shareItems);
        adapter.notifyDataSetChanged();

        // The whole panel slides in first, and the cells are animated only when this animation
        // ends.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        anim.setAnimationListener(new ShowAnimationListener());
        this.startAnimation(anim);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each cell currently laid out in the grid starts after a delay 50 ms longer than the previous
     * one, so with 4 cells the offsets are 10, 60, 110 and 160 ms from first to last.
     */
    private void animateItemsIn() {
        if (gridView == null) {
            return;
        }

        long delay = 10;
        for (int i = 0; i < gridView.getChildCount(); i++) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
            anim.setStartOffset(delay);
            gridView.getChildAt(i).startAnimation(anim);
            delay += 50;
        }
    }

    /**
     * Cells leave in reverse order, so with 4 cells the last starts at 10 ms and the first at 160
     * ms, and the panel's own slide-out is posted 250 ms after the loop. With no cells the loop
     * doesn't run, so neither the panel animation nor onClosed happens.
     */
    private void animateItemsOut() {
        if (gridView == null) {
            return;
        }

        long delay = 10;
        for (int i = gridView.getChildCount() - 1; i >= 0; i--) {
            final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            if (anim == null) return;
            anim.setStartOffset(delay);
            // Fill-after keeps each cell at its slid-out position instead of snapping back.
            anim.setFillAfter(true);

            // The panel slide-out is scheduled once, on the last pass of the loop, which is the
            // first cell.
            if (i == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation movingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
                        movingAnimation.setAnimationListener(new ShowAnimationListener());
                        movingAnimation.setFillAfter(true);
                        // The listener set last is the one that takes effect, so when the panel
                        // finishes HideAnimationListener hides the grid and calls onClosed.
                        movingAnimation.setAnimationListener(new HideAnimationListener());
                        UrlShareView.this.startAnimation(movingAnimation);
                    }
                }, 250);
            }

            gridView.getChildAt(i).startAnimation(anim);
            delay += 50;
        }
    }

    public void setOnDialogCloseListener(DialogCloseListener l) {
        closeListener = l;
    }

    public void dismiss() {
        animateItemsOut();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    /**
     * @param items 分享平台类型
     */
    private ArrayList<SelectableValue> buildShareItems(ArrayList<String> items) {
        // A null or empty list gives the four default keys; "url" appears only when passed in.
        // Entries always follow the fixed order of the checks below, whatever the input order, and
        // duplicate or unknown keys add nothing extra.
        ArrayList<SelectableValue> shareItems = new ArrayList<>();

        if (CollectionUtils.isEmpty(items)) {
            if (items == null) {
                // An empty non-null list is filled in place, so the caller's own list gains the
                // four default keys.
                items = new ArrayList<>();
            }
            items.add("wechat");
            items.add("moments");
            items.add("qzone");
            items.add("qq");
        }

        // 微信好友
        if (items.contains("wechat")) {
            shareItems.add(new SelectableValue("微信", R.drawable.share_wechat_selector) {
                @Override
                public void refresh() {
                    if (closeListener != null) {
                        closeListener.onShareClicked();
                    }
                    shareType = 3;
                    // A per-platform item from shareItem.shareItems can override the shared title,
                    // image, link and description.
                    ShareInfoModel.Item item = findItemByType(ShareInfoModel.Item.WECHAT);

                    shareToWechatTimeline(item);
                    // The tracked link is the item's targetUrl when it is non-empty, otherwise
                    // shareItem.targetUrl, which needs shareItem to be set.
                    trackShare("weixin", item != null && !TextUtils.isEmpty(item.targetUrl) ? item.targetUrl : shareItem.targetUrl);
                    // The click event is sent only when the page being shared is the QR code
                    // source held by FromRegistry.
                    if (shareItem != null && FromRegistry.INSTANCE.getQrCode().getSource().equals(shareItem.url)) {
                        trackShareClick("weixin");
                    }
                }
            });
        }

        // 微信朋友圈
        if (items.contains("moments")) {
            shareItems.add(new SelectableValue("朋友圈", R.drawable.share_wechat_quan_selector) {
                @Override
                public void refresh() {
                    if (closeListener != null) {
                        closeListener.onShareClicked();
                    }
                    shareType = 4;
                    ShareInfoModel.Item item = findItemByType(ShareInfoModel.Item.MOMENTS);

                    shareToWechatSession(item);
                    trackShare("weixin_zone", item != null && !TextUtils.isEmpty(item.targetUrl) ? item.targetUrl : shareItem.targetUrl);
                    if (shareItem != null && FromRegistry.INSTANCE.getQrCode().getSource().equals(shareItem.url)) {
                        trackShareClick("weixin_zone");
                    }
                }
            });
        }

        // QQ 空间
        if (items.contains("qzone")) {
            shareItems.add(new SelectableValue("QQ空间", R.drawable.share_qq_zone_selector) {
                @Override
                public void refresh() {
                    if (closeListener != null) {
                        closeListener.onShareClicked();
                    }
                    shareType = 2;
                    shareToQzone();
                    // QQ zone and QQ have no per-platform item and always track
                    // shareItem.targetUrl.
                    trackShare("qq_zone", shareItem.targetUrl);
                    if (shareItem != null && FromRegistry.INSTANCE.getQrCode().getSource().equals(shareItem.url)) {
                        trackShareClick("qq_zone");
                    }
                }
            });
        }

        // QQ 聊天
        if (items.contains("qq")) {
            shareItems.add(new SelectableValue("QQ", R.drawable.share_qq_selector) {
                @Override
                public void refresh() {
                    if (closeListener != null) {
                        closeListener.onShareClicked();
                    }
                    shareType = 1;
                    shareToQq();
                    trackShare("qq", shareItem.targetUrl);
                    if (shareItem != null && FromRegistry.INSTANCE.getQrCode().getSource().equals(shareItem.url)) {
                        trackShareClick("qq");
                    }
                }
            });
        }

        // 复制链接
        if (items.contains("url")) {
            shareItems.add(new SelectableValue("复制链接", R.drawable.ic_copy) {
                @Override
                public void refresh() {
                    // Rapid repeat taps are dropped before the listener is notified or shareType
                    // changes.
                    if (ClickUtils.isFastClick(UrlShareView.this)) return;

                    if (closeListener != null) {
                        closeListener.onShareClicked();
                    }
                    shareType = 6;
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copy fails with a toast when there is no share data, no target link or
                    // no clipboard service.
                    if (shareItem == null || StringUtils.isEmpty(shareItem.targetUrl) || clipboardManager == null) {
                        ToastDispatcher.show(ResourceUtils.getString(R.string.share_copy_link_fail));
                    } else {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", shareItem.targetUrl));
                        ToastDispatcher.show(ResourceUtils.getString(R.string.share_copy_link_success));
                    }
                }
            });
        }

        return shareItems;
    }

    public void shareToQzone() {
        String shareTitle = shareItem.title;
        String imageUrl = shareItem.imageUrl;
        String url = shareItem.targetUrl;
        String imagePath = shareItem.localImagePath;

        // Sharing goes ahead only with a title, a target link and at least one image, remote or
        // local; otherwise nothing is sent and nothing is logged.
        if (!TextUtils.isEmpty(shareTitle) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath)) && !TextUtils.isEmpty(url)) {

            QZoneShareDispatcher dispatcher = new QZoneShareDispatcher();
            // The cast requires this view to have been created with an CyvoZoBaseActivity context.
            dispatcher.share((CyvoZoBaseActivity) context, shareItem, new ShareCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Each outcome is logged with action "0" for success or "-1" with a reason for
                    // failure or cancel.
                    logShareEvent(shareItem.targetUrl, "qq_zone", "0", " ");
                }

                @Override
                public void onFailure(int status) {
                    logShareEvent(shareItem.targetUrl, "qq_zone", "-1", "status_" + status);
                }

                @Override
                public void onCancel() {
                    logShareEvent(shareItem.targetUrl, "qq_zone", "-1", ResourceUtils.getString(R.string.share_cancel));
                }
            });

        }
    }

    public void shareToQq() {
        String shareTitle = shareItem.title;
        String imageUrl = shareItem.imageUrl;
        String url = shareItem.targetUrl;
        String imagePath = shareItem.localImagePath;

        // Same rules as shareToQzone: title, link and one of the two images are required.
        if (!TextUtils.isEmpty(shareTitle) && (!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(imagePath)) && !TextUtils.isEmpty(url)) {
            QqShareDispatcher dispatcher = new QqShareDispatcher();
            dispatcher.share((CyvoZoBaseActivity) context, shareItem, new ShareCallback() {
                @Override
                public void onSuccess(Object data) {
                    logShareEvent(shareItem.targetUrl, "qq", "0", " ");
                }

                @Override
                public void onFailure(int status) {
                    logShareEvent(shareItem.targetUrl, "qq", "-1", "status_" + status);
                }

                @Override
                public void onCancel() {
                    logShareEvent(shareItem.targetUrl, "qq", "-1", ResourceUtils.getString(R.string.share_cancel));
                }
            });
        }
    }

    public void shareToWechatSession(ShareInfoModel.Item item) {
        // A local image is shared as the full shareItem; otherwise the merged network data is used
        // and results are not logged, since the callback is ShareCallback.EMPTY.
        if (shareItem != null && shareItem.hasLocalImage) {
            // 优先分享本地图
            WeixinSessionShareHelper weixinSessionShareHelper = new WeixinSessionShareHelper();
            weixinSessionShareHelper.share((CyvoZoBaseActivity) context, shareItem, ShareCallback.EMPTY);
        } else {
            // 分享网络资源
            ShareParams shareParams = buildShareItem(item);

            // Unlike the QQ paths, a remote imageUrl is required here, and a local path alone is
            // not enough.
            if (!TextUtils.isEmpty(shareParams.title) && !TextUtils.isEmpty(shareParams.imageUrl) && !TextUtils.isEmpty(shareParams.targetUrl)) {
                WeixinSessionShareHelper weixinSessionShareHelper = new WeixinSessionShareHelper();
                weixinSessionShareHelper.share((CyvoZoBaseActivity) context, new ShareParams(shareParams.title, shareParams.imageUrl, "", shareParams.targetUrl, shareParams.description), ShareCallback.EMPTY);
            }
        }
    }

    public void shareToWechatTimeline(ShareInfoModel.Item item) {
        if (shareItem != null && shareItem.hasLocalImage) {
            // 优先分享本地图
            WeixinTimelineShareHelper weixinTimelineShareHelper = new WeixinTimelineShareHelper();
            weixinTimelineShareHelper.share((CyvoZoBaseActivity) context, shareItem, ShareCallback.EMPTY);
        } else {
            // 分享网络资源
            ShareParams shareParams = buildShareItem(item);
            // Same local-first choice and same required fields as shareToWechatSession.
            if (!TextUtils.isEmpty(shareParams.title) && !TextUtils.isEmpty(shareParams.imageUrl) && !TextUtils.isEmpty(shareParams.targetUrl)) {
                WeixinTimelineShareHelper weixinSessionShareHelper = new WeixinTimelineShareHelper();
                weixinSessionShareHelper.share((CyvoZoBaseActivity) context, new ShareParams(shareParams.title, shareParams.imageUrl, "", shareParams.targetUrl, shareParams.description), ShareCallback.EMPTY);
            }
        }
    }

    /**
     * Each field takes the item's value when the item exists and the value is non-empty, else
     * shareItem's, so shareItem must be set whenever the item is null or lacks a field. For
     * example, item title "A" with empty description and shareItem description "B" gives title
     * "A", description "B"; if both descriptions are empty the description becomes "A".
     */
    public ShareParams buildShareItem(ShareInfoModel.Item item) {
        ShareParams shareParams = new ShareParams();

        shareParams.title = item != null && !TextUtils.isEmpty(item.title) ? item.title : shareItem.title;
        shareParams.imageUrl = item != null && !TextUtils.isEmpty(item.imageUrl) ? item.imageUrl : shareItem.imageUrl;
        shareParams.targetUrl = item != null && !TextUtils.isEmpty(item.targetUrl) ? item.targetUrl : shareItem.targetUrl;
        shareParams.description = item != null && !TextUtils.isEmpty(item.description) ? item.description : shareItem.description;

        // 副标题为空默认用主标题
        if (StringUtils.isEmpty(shareParams.description)) {
            shareParams.description = shareParams.title;
        }

        return shareParams;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener keeps a late animation end or tap from calling back into a closed
        // dialog.
        closeListener = null;
    }


    public void trackShare(String type, String targetUrl) {
        // The page url, when present, is reported in two report fields; without it the fixed
        // "ticker" tag is used and the last field is empty.
        String biz = "";
        if (shareItem != null && !StringUtils.isEmpty(shareItem.url)) {
            biz = shareItem.url;
        }

        String encodeUrl = targetUrl;
        try {
            // 编码为 utf-8
            encodeUrl = URLEncoder.encode(targetUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty encoded result keeps the original link.
        if (!StringUtils.isEmpty(encodeUrl)) {
            targetUrl = encodeUrl;
        }

        if (!StringUtils.isEmpty(biz)) {
            LogReporter.report(targetUrl, 0, "", biz, type, "0", "web", "", biz);
        } else {
            LogReporter.report(targetUrl, 0, "", "ticker", type, "0", "web", "", "");
        }
    }

    /**
     * 记录用户分享情况
     *
     * @param targetUrl 目标 url
     * @param source    分享渠道
     * @param action    表示结果
     * @param reserve2  若分享未成功可记录原因, 若成功可留空
     */
    public static void logShareEvent(String targetUrl, String source, String action, String reserve2) {
        // Only the encoding exception is caught, so targetUrl must be non-null or the call throws.
        String encodeUrl = "";
        try {
            // 编码为 utf-8
            encodeUrl = URLEncoder.encode(targetUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If encoding produced nothing, the raw link is reported instead.
        if (StringUtils.isEmpty(encodeUrl)) {
            encodeUrl = targetUrl;
        }

        LogReporter.report(encodeUrl, 0, source, action, reserve2, "");
    }

    /**
     * 根据 type 查询分享渠道
     */
    private ShareInfoModel.Item findItemByType(String type) {
        // Returns the first entry whose type equals the given one, skipping null entries; it gives
        // null when there is no share data, the list is null or empty, the type is empty, or
        // nothing matches.
        if (shareItem == null) return null;

        ShareInfoModel.Item item = null;

        if (shareItem.shareItems != null && shareItem.shareItems.size() > 0 && !TextUtils.isEmpty(type)) {
            for (int i = 0; i < shareItem.shareItems.size(); i++) {
                item = shareItem.shareItems.get(i);
                if (item != null && TextUtils.equals(type, item.type)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * 分享点击
     */
    private void trackShareClick(String type) {
        Trackers.getInstance().sendTrackData(new TrackLiveCodeShareClick(type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_share;
    }

    // 动画结束后隐藏列表并通知关闭
    private class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid is hidden before onClosed so the cells, held at their slid-out positions by
            // fill-after, do not flash back.
            gridView.setVisibility(GONE);
            if (closeListener != null) {
                closeListener.onClosed();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid is made visible before the stagger so its cells can be animated in.
            gridView.setVisibility(VISIBLE);
            animateItemsIn();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
