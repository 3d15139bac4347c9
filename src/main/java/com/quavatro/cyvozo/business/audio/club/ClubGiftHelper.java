package com.quavatro.cyvozo.business.audio.club;

import android.view.View;

import com.cyvozo.gift.giftwall.delegate.model.req.GiftSendInfo;
import com.cyvozo.gift.giftwall.delegate.model.req.ReqExtraParam;
import com.quavatro.cyvozo.business.audio.audience.ui.view.ClubGiftSelectContract;
import com.quavatro.cyvozo.business.audio.club.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of a gift in a club room: shows the picker above the gift wall (the seated users
 * for the host, or one guest), keeps the users picked there and turns them into the send's
 * receiver list.
 */
public class ClubGiftHelper {

    /** The room screen that holds the gift wall the picker sits on. */
    public interface GiftHost {
        void setGiftWallAnchor(View anchor);

        void hideGiftWall();

        void resetGiftPanel();

        void onPanelDismissed();
    }

    private final LiveModel liveModel;
    private GiftHost host;
    private ClubGiftSelectContract selectView;
    private ReqExtraParam shown;
    private final ArrayList<LiveLinkModel> targets = new ArrayList<>();

    public ClubGiftHelper(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public ClubGiftHelper bindHost(GiftHost host) {
        this.host = host;
        return this;
    }

    public ClubGiftHelper setSelectView(ClubGiftSelectContract selectView) {
        this.selectView = selectView;
        if (selectView != null) {
            selectView.setPresenter(this);
        }
        return this;
    }

    public ClubGiftSelectContract getSelectView() {
        return selectView;
    }

    /** The picked receivers (all of list when all is set). */
    public void updateTargets(boolean all, List<LiveLinkModel> list) {
        targets.clear();
        if (list != null) {
            for (LiveLinkModel link : list) {
                if (link != null && link.user != null) {
                    targets.add(link);
                }
            }
        }
        ClubManager.getInstance().setSelectAll(all);
    }

    /** The receivers for a send, null when nobody is picked. */
    public GiftSendInfo.ClubSendGiftParams getSendGiftParams() {
        if (targets.isEmpty()) {
            return null;
        }
        GiftSendInfo.ClubSendGiftParams params = new GiftSendInfo.ClubSendGiftParams();
        params.rcv_info = new ArrayList<>();
        for (LiveLinkModel link : targets) {
            if (!params.rcv_info.contains(link.user.id)) {
                params.rcv_info.add(link.user.id);
            }
        }
        return params;
    }

    /** Forgets the picked receivers. */
    public void reset() {
        targets.clear();
        ClubManager.getInstance().clearSelected();
        ClubManager.getInstance().setSelectAll(false);
    }

    /** The gift goes to user, on the seat he holds if any. */
    public ReqExtraParam buildExtraParam(UserModel user) {
        ReqExtraParam param = new ReqExtraParam();
        param.receiver = user;
        if (user != null) {
            for (AudioLinkInfo info : ClubManager.getInstance().getLinkUsers()) {
                if (info != null && info.u != null && info.u.id == user.id) {
                    param.slot = info.slt;
                    param.disSlot = info.dis_slt;
                    break;
                }
            }
        }
        return param;
    }

    /**
     * Puts the picker on the gift wall and opens it: for the host the seated users to pick from,
     * for anyone else just that guest.
     */
    public void showSelectView(ReqExtraParam param, boolean isHost) {
        if (selectView == null || param == null || param.receiver == null) {
            return;
        }
        shown = param;
        fillSelectView(isHost);
        if (host != null) {
            host.setGiftWallAnchor(selectView.getView());
            host.resetGiftPanel();
        }
    }

    /** The seats changed: the picker shows them again. */
    public void refresh() {
        if (selectView != null && shown != null) {
            fillSelectView(liveModel != null && liveModel.creator != null && shown.receiver.id == liveModel.creator.id);
        }
    }

    /** Closes the gift wall the picker sits on. */
    public void dismiss() {
        if (host != null) {
            host.hideGiftWall();
        }
    }

    public void release() {
        if (selectView != null) {
            selectView.removeFromParent();
        }
        host = null;
        shown = null;
        targets.clear();
    }

    private void fillSelectView(boolean isHost) {
        if (isHost) {
            selectView.showLinkList(liveModel, seatedLinks());
        } else {
            LiveLinkModel link = new LiveLinkModel();
            link.user = shown.receiver;
            link.slot = shown.slot;
            link.dis_slt = shown.disSlot;
            selectView.showGuest(link);
        }
    }

    private List<LiveLinkModel> seatedLinks() {
        List<LiveLinkModel> links = new ArrayList<>();
        for (AudioLinkInfo info : ClubManager.getInstance().getLinkUsers()) {
            if (info != null && info.u != null) {
                LiveLinkModel link = new LiveLinkModel();
                link.user = info.u;
                link.slot = info.slt;
                link.dis_slt = info.dis_slt;
                links.add(link);
            }
        }
        return links;
    }
}
