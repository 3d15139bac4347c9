/*
 * Builds a share dialog for a contributor ranking from a fixed list of share targets, then fills
 * in its share content from a server response. A caller creates the helper through one of the two
 * factories, can set an item click listener, calls shareProfile to start the request, and calls
 * show. The request completes asynchronously: only a successful response with data sets shareUrl,
 * and only when sharing is enabled does it also hand a text share param to the dialog. Until that
 * happens, getShareUrl returns null and the dialog has only the targets it was built with.
 */
package com.quavatro.cyvozo.newcontributor.widget.share;

import android.app.Activity;
import android.view.View;

import com.quavatro.cyvozo.base.share.core.shareparam.BaseShareParam;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.base.share.core.shareparam.TextShareParam;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.newcontributor.entity.DynamicShareEntity;
import com.quavatro.cyvozo.newcontributor.normalcontributor.bean.ShareContributorBean;
import com.quavatro.cyvozo.widget.share.CopyLinkShareItem;
import com.quavatro.cyvozo.widget.share.GeneratePicShareItem;
import com.quavatro.cyvozo.widget.share.WeixinMomentShareItem;
import com.quavatro.cyvozo.widget.share.QqShareItem;
import com.quavatro.cyvozo.widget.share.QZoneShareItem;
import com.quavatro.cyvozo.widget.share.SavePicShareItem;
import com.quavatro.cyvozo.widget.share.ShareItem;
import com.quavatro.cyvozo.widget.share.WeixinShareItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * 贡献榜分享辅助类
 * <p/>
 */
public class ContributorShareHelper {
    /**
     * Created once in the constructor and never replaced; every public method except getShareUrl
     * delegates to it.
     */
    private GiftContributorShareDialog shareDialog;
    /**
     * Written only by the response handler, so it stays null until a successful response with data
     * has been processed.
     */
    private String shareUrl;

    /**
     * The seven targets are passed to the dialog in exactly this order; the list from
     * Arrays.asList is fixed-size.
     */
    public static ContributorShareHelper createDefault(Activity context, ShareContributorBean model) {
        List<ShareItem> options = Arrays.asList(
                new WeixinShareItem(),
                new QqShareItem(),
                new QZoneShareItem(),
                new CopyLinkShareItem(),
                new GeneratePicShareItem(),
                new com.quavatro.cyvozo.widget.share.SinaShareItem(),
                new WeixinMomentShareItem()
        );

        return new ContributorShareHelper(context, options, model);
    }

    /**
     * The reduced set uses WechatMomentsShareOption, which copies the title into the text before
     * sharing, instead of the standard Moments item.
     */
    public static ContributorShareHelper createCompact(Activity context, ShareContributorBean model) {
        List<ShareItem> options = Arrays.asList(
                new SinaShareItem(),
                new QqShareItem(),
                new WechatMomentsShareOption(),
                new SavePicShareItem()
        );

        return new ContributorShareHelper(context, options, model);
    }

    /**
     * Private so that instances come only from the factories; the dialog's third argument is
     * always null here.
     */
    private ContributorShareHelper(Activity context, List<ShareItem> shareItems, ShareContributorBean model) {
        shareDialog = new GiftContributorShareDialog(context, shareItems, null, model);
    }

    public void setOnItemClickListener(GiftContributorShareDialog.ShareItemClickListener l) {
        shareDialog.setOnItemClickListener(l);
    }

    /**
     * Returns without requesting anything when model is null. The shared identity, nick and
     * portrait come from model, while the owner nick and id come from targetUser. The operation
     * code 7 is passed through unchanged.
     */
    public void shareProfile(boolean enableShare, String type, UserModel model, UserModel targetUser) {
        if (model == null) {
            return;
        }

        requestShareInfo(
                enableShare,
                7,
                String.valueOf(model.id),
                model.nick,
                targetUser.nick,
                targetUser.id,
                model.getPortrait(),
                model.level,
                type,
                model.gender);
    }

    /**
     * Parameters are final so the anonymous subscriber can read them when the response arrives.
     */
    private void requestShareInfo(final boolean enableShare, int op, final String oid, final String oNick, final String owner,
                                  final int id, final String portrait, int level, final String type, int gender) {
        DynamicNetManager.fetchDynamicShare(op, oid, oNick, owner).subscribe(new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            // The subscriber is raw, so each emitted item is cast to HttpResponse before handling.
            @Override
            public void onNext(Object httpResponse) {
                handleResponse((HttpResponse) httpResponse);
            }

            // Leaves the helper unchanged when the response is null, reports failure, or carries
            // no data.
            public void handleResponse(HttpResponse<DynamicShareEntity> current) {
                final String readyShareImg = ImageUrlBuilder.buildUrl((portrait));
                DynamicShareEntity shareEntity = null;
                if (current != null && current.isSuccess()) {
                    shareEntity = current.getData();
                }

                if (shareEntity == null) {
                    return;
                }

                try {
                    URLEncoder.encode(oNick, "utf-8");
                    URLEncoder.encode(portrait, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The oid is appended directly after share_addr, so share_addr must end where the
                // oid value belongs. For example, oid "42", id 7 and type "rank" give share_addr +
                // "42&uid=7&type=rank".
                ContributorShareHelper.this.shareUrl = shareEntity.share_addr + "" + oid + "&uid=" + id + "&type=" + type;
                // With sharing disabled, only the URL is recorded and the dialog keeps whatever
                // share param it already had.
                if (enableShare) {
                    TextShareParam param = new TextShareParam();
                    param.setUrl(ContributorShareHelper.this.shareUrl);
                    param.setTitle(shareEntity.title);
                    param.setText(shareEntity.content);
                    param.setImage(new ShareImage(readyShareImg));
                    ContributorShareHelper.this.shareDialog.setShareParam(param);
                }
            }
        });
    }

    /**
     * The guard keeps a second call from re-showing a dialog that is already visible.
     */
    public void show() {
        if (shareDialog.isShowing()) {
            return;
        }
        shareDialog.show();
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public View getShareView() {
        return shareDialog.getContentView();
    }

    /**
     * Unlike the response path, which only sets the param, this also rebinds the dialog's items to
     * the new param.
     */
    public void applyShareParam(BaseShareParam param) {
        shareDialog.setShareParam(param);
        shareDialog.bindItems(param);
    }
}
