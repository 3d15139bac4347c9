/*
 * Bottom-anchored dialog that offers a grid of share targets and, when a share URL is present, a
 * preview card of a user's top three gift contributors. The constructor stores the items, share
 * parameter and ShareContributorBean. onCreate builds one grid cell per ShareItem, creates the
 * list adapter and then fills the card from the bean. A tap on a cell dismisses first if the item
 * asks, notifies the listener, runs the share with the current parameter and records a tracking
 * event. bindItems can later rebind the cells to share a different object.
 */
package com.quavatro.cyvozo.newcontributor.widget.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.share.core.shareparam.ImageShareParam;
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.DisplayUtils;
import com.quavatro.cyvozo.mechanism.bitmap.BitmapUtils;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareCopyUrl;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.newcontributor.normalcontributor.bean.ShareContributorBean;
import com.quavatro.cyvozo.tracker.Trackers;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;
import com.quavatro.cyvozo.widget.share.CopyLinkShareItem;
import com.quavatro.cyvozo.widget.share.QqShareItem;
import com.quavatro.cyvozo.widget.share.QZoneShareItem;
import com.quavatro.cyvozo.widget.share.ShareItem;
import com.quavatro.cyvozo.widget.share.WeixinShareItem;
import com.quavatro.cyvozo.widget.share.WeixinMomentShareItem;

import java.util.ArrayList;
import java.util.List;

public class GiftContributorShareDialog extends Dialog {
    /**
     * The order matches the grid children built in onCreate; bindItems relies on this index
     * pairing.
     */
    private final List<ShareItem> items;
    /**
     * Passed to ShareItem.onShare by grid taps and replaceable through setShareParam. While it is
     * null, taps share nothing and record no tracking.
     */
    private Object shareParam;
    private ShareItemClickListener clickListener;

    private GridLayout gridLayout;

    private LinearLayout shareLayout;
    private ImageView qrcodeImage;
    private TextView tipText;
    private RecyclerView recyclerView;
    private TextView subtitleText;
    private ImageView bgImage;
    private SimpleDraweeView shareImage;
    private TextView idText;
    private TextView nickText;
    private TextView titleText;
    private ShareContributorBean shareBean;
    /**
     * Created in setupRecyclerView and filled in bindShareBean, so setupRecyclerView must run
     * first.
     */
    private com.quavatro.cyvozo.newcontributor.normalcontributor.adapter.PreviewContributorAdapter adapter;
    private Context context;

    /**
     * Window gravity is set here, before the dialog is shown, so it sits at the bottom of the
     * screen; touching outside cancels it.
     */
    GiftContributorShareDialog(Activity context, List<ShareItem> items, Object param, ShareContributorBean bean) {
        super(context, R.style.ReactShareDialog);

        this.context = context;

        this.items = items;

        this.shareParam = param;
        this.shareBean = bean;

        setCanceledOnTouchOutside(true);

        Window window = getWindow();

        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);

            window.setAttributes(attributes);
        }

        setOwnerActivity(context);
    }

    public void setOnItemClickListener(ShareItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setShareParam(Object param) {
        this.shareParam = param;
    }

    public void bindItems(final Object url) {
        // Does nothing until onCreate has filled the grid, and only when the cell count equals the
        // item count, since cell i is paired with items.get(i). It replaces the listeners set in
        // onCreate, so later taps share url instead of shareParam.
        if (gridLayout == null || gridLayout.getChildCount() == 0 || items.size() != gridLayout.getChildCount()) {
            return;
        }

        for (int i = 0, counts = gridLayout.getChildCount(); i < counts; i++) {
            View itemView = gridLayout.getChildAt(i);
            final ShareItem item = items.get(i);

            itemView.setOnClickListener(v -> onItemClick(item, url, v));
        }
    }

    /**
     * Unlike onShareItemClick, this path shares url even when it is null, and always tracks
     * through trackShare, copy-link items included.
     */
    private void onItemClick(ShareItem item, Object url, View v) {
        if (item.shouldDismiss()) {
            this.dismiss();
        }

        if (clickListener != null) {
            clickListener.OnClick(item);
        }

        item.onShare(this, url);

        trackShare(item);
    }

    private Object getShareParam() {
        return shareParam;
    }

    public View getContentView() {
        return shareLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_preview_share, null);

        shareLayout = root.findViewById(R.id.gift_contributor_share_llyt);
        qrcodeImage = root.findViewById(R.id.contributor_share_qrcode_iv);
        tipText = root.findViewById(R.id.contributor_share_qrcode_tip_tv);
        recyclerView = root.findViewById(R.id.contributor_share_recycleview);
        subtitleText = root.findViewById(R.id.contributor_share_week_subtitle_tv);
        bgImage = root.findViewById(R.id.contributor_share_bg_iv);
        shareImage = root.findViewById(R.id.contributor_share_iv);
        idText = root.findViewById(R.id.contributor_share_id_tv);
        nickText = root.findViewById(R.id.contributor_share_nick_tv);
        titleText = root.findViewById(R.id.contributor_share_week_title_tv);
        gridLayout = root.findViewById(R.id.widget_share_container_grid);

        for (ShareItem item : items) {
            View itemView = item.createView(getContext(), inflater);

            itemView.setOnClickListener(v -> onShareItemClick(item, v));

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each cell is a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
            params.width = DisplayUtils.getScreenWidth(getContext()) / 4;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            gridLayout.addView(itemView, params);
        }

        // Must run before bindShareBean, which fills the adapter created here. It calls
        // shareBean.isMySelf() only when shareBean is non-null.
        setupRecyclerView();

        setContentView(root);

        // The preview card appears only with a non-empty share URL; otherwise only the share grid
        // is shown.
        if (shareBean != null && !TextUtils.isEmpty(shareBean.getShareUrl())) {
            shareLayout.setVisibility(View.VISIBLE);
            bindShareBean(shareBean);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The order is: dismiss, then the listener, then the share. With no share parameter it returns
     * after the listener and records nothing. Copy-link taps go to trackCopyUrl and all others to
     * trackShare.
     */
    private void onShareItemClick(ShareItem item, View v) {

        if (item.shouldDismiss()) {
            this.dismiss();
        }

        if (clickListener != null) {
            clickListener.OnClick(item);
        }

        if (getShareParam() != null) {
            item.onShare(this, getShareParam());
        } else {
            return;
        }

        if (item instanceof CopyLinkShareItem) {
            trackCopyUrl();
        } else {
            trackShare(item);
        }
    }

    /**
     * Maps the item class to a platform name, left empty for other items such as copy link or
     * Sina. The role becomes "liver" when the shared user is the logged-in user. The method is "5"
     * for an image share parameter and "0" otherwise.
     */
    private void trackShare(ShareItem item) {
        String platform = "";
        String role = "user";
        String objUid = "";
        String method = "";
        if (item instanceof WeixinShareItem) {
            platform = "weixin";
        } else if (item instanceof WeixinMomentShareItem) {
            platform = "weixin_zone";
        } else if (item instanceof QqShareItem) {
            platform = "qq";
        } else if (item instanceof QZoneShareItem) {
            platform = "qq_zone";
        } else {
            platform = "";
        }
        if (shareBean != null && shareBean.getUserModel() != null) {
            objUid = String.valueOf(shareBean.getUserModel().id);
            if (shareBean.getUserModel().id == UserManager.getInstance().getUid()) {
                role = "liver";
            }
        }
        if (getShareParam() != null && getShareParam() instanceof ImageShareParam) {
            method = "5";
        } else {
            method = "0";
        }

        final TrackShareAction trackShareAction = new TrackShareAction();
        trackShareAction.platform = platform;
        trackShareAction.type = "gift_contribution";
        trackShareAction.obj_uid = objUid;
        trackShareAction.role = role;
        trackShareAction.method = method;
        trackShareAction.timestamp = String.valueOf(System.currentTimeMillis() * 1000);
        Trackers.getInstance().sendTrackData(trackShareAction);

    }

    /**
     * Records only the shared user's id, which is empty when the bean or its user is missing.
     */
    private void trackCopyUrl() {
        String live_uid = "";
        if (shareBean != null && shareBean.getUserModel() != null) {
            live_uid = String.valueOf(shareBean.getUserModel().id);
        }
        TrackShareCopyUrl trackShareCopyUrl = new TrackShareCopyUrl();
        trackShareCopyUrl.live_uid = live_uid;
        Trackers.getInstance().sendTrackData(trackShareCopyUrl);
    }

    /**
     * Reverse layout on a vertical list puts adapter position 0 at the bottom, so the first
     * contributor of the padded list is drawn lowest. The adapter's self flag comes from the bean
     * and is false without one.
     */
    private void setupRecyclerView() {
        this.recyclerView.setHasFixedSize(true);

        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        this.recyclerView.setLayoutManager(layoutManager);

        adapter = new com.quavatro.cyvozo.newcontributor.normalcontributor.adapter.PreviewContributorAdapter(context, shareBean != null && shareBean.isMySelf());
        this.recyclerView.setAdapter(adapter);
    }

    private void bindShareBean(ShareContributorBean shareContributorBean) {
        // Fills the preview card. It returns early, leaving the card as laid out, when the bean,
        // user or list model is missing.
        if (shareContributorBean == null) {
            return;
        }

        UserModel userModel = shareContributorBean.getUserModel();
        GiftContributorListModel giftContributorListModel = shareContributorBean.getGiftContributorListModel();
        String type = shareContributorBean.getContributorType();

        if (userModel == null || giftContributorListModel == null) {
            return;
        }

        // 头像
        int size = (int) (AndroidUnit.DP.toPx(100.0F) + 0.5F);
        // The size is 100 dp in pixels, rounded by adding 0.5 before the int cast, e.g. 300 at
        // density 3. The portrait is requested at that square size and arrives asynchronously in
        // onAvatarLoaded.
        BitmapUtils.loadBitmap(ImageUrlBuilder.buildSizedUrl(userModel.getPortrait(), size, size), (bitmap1, s) -> onAvatarLoaded(bitmap1, s));

        // 用户id
        idText.setText(String.valueOf(userModel.id));

        // 用户昵称
        if (TextUtils.isEmpty(userModel.nick)) {
            nickText.setVisibility(View.GONE);
        } else {
            nickText.setVisibility(View.VISIBLE);
            nickText.setText(userModel.nick);
        }

        // 大标题
        if (TextUtils.isEmpty(giftContributorListModel.share_title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(giftContributorListModel.share_title);
        }

        // 底部tip
        if (shareContributorBean.isMySelf()) {
            tipText.setText("感谢宝宝们的支持");
        } else {
            tipText.setText("和我一起支持TA");
        }

        // 根据性别选择背景图
        if (userModel.gender == 0) {
            // Gender 0 picks the woman background; any other value picks the man background.
            bgImage.setImageResource(R.drawable.contributor_share_woman_bg);
        } else {
            bgImage.setImageResource(R.drawable.contributor_share_man_bg);
        }

        // 副标题
        if (type != null) {
            // "all" also hides the big title, overriding the visibility set above. A type not
            // listed here leaves the subtitle text unchanged.
            switch (type) {
                case "day":
                    subtitleText.setText("礼物贡献日榜 TOP3");
                    break;
                case "week":
                    subtitleText.setText("礼物贡献周榜 TOP3");
                    break;
                case "month":
                    subtitleText.setText("礼物贡献月榜 TOP3");
                    break;
                case "all":
                    titleText.setVisibility(View.GONE);
                    subtitleText.setText("礼物贡献总榜 TOP3");
                    break;
            }
        }

        // 贡献列表
        if (!CollectionUtils.isEmpty(adapter.getItems())) {
            // Clearing before adding keeps a repeated bind from appending a second set of rows.
            adapter.getItems().clear();
        }

        // The list is refreshed after adding, so it redraws with the padded rows.
        adapter.addData(padContributions(giftContributorListModel.contributions));
        adapter.notifyDataSetChanged();

        if (!TextUtils.isEmpty(shareContributorBean.getShareUrl())) {
            Bitmap bitmap = this.createQrCode(shareContributorBean.getShareUrl());
            qrcodeImage.setImageBitmap(bitmap);
        }
    }

    private void onAvatarLoaded(Bitmap bitmap, String uri) {
        // Invalid bitmaps are ignored, which leaves the previous image in shareImage.
        boolean loaded = BitmapUtils.isValid(bitmap);
        if (loaded) {
            shareImage.setImageBitmap(bitmap);
        }
    }

    private Bitmap createQrCode(String url) {
        return null;
    }

    // 补足为前3名，不足的用空数据填充
    private ArrayList padContributions(ArrayList<GiftContributorModel> items) {
        // A null or empty list gives three empty models. One or two entries are kept as they are,
        // nulls included, with empty models after them. Three or more keep only the first three,
        // e.g. five entries give entries 0, 1 and 2. In that last case a null among the first
        // three is dropped, so fewer than three can come back.
        ArrayList<GiftContributorModel> contributorModels = new ArrayList();

        if (items == null || items.size() == 0) {
            contributorModels.add(new GiftContributorModel());
            contributorModels.add(new GiftContributorModel());
            contributorModels.add(new GiftContributorModel());
            return contributorModels;
        }

        if (items.size() == 1) {
            contributorModels.add(items.get(0));
            contributorModels.add(new GiftContributorModel());
            contributorModels.add(new GiftContributorModel());
            return contributorModels;
        }

        if (items.size() == 2) {
            contributorModels.add(items.get(0));
            contributorModels.add(items.get(1));
            contributorModels.add(new GiftContributorModel());
            return contributorModels;
        }

        for (int index = 0; index < items.size(); index++) {
            GiftContributorModel item = null;

            if (index == 0) { // first
                item = items.get(0);
            } else if (index == 1) { // second
                item = items.get(1);
            } else if (index == 2) {
                item = items.get(2);
            } else {
                break;
            }

            if (item != null) {
                contributorModels.add(item);
            }
        }

        return contributorModels;
    }

    /**
     * Called on each grid tap before the share runs, including taps that then share nothing.
     */
    public interface ShareItemClickListener {
        void OnClick(ShareItem item);
    }
}
