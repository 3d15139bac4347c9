/*
 * Turns a WeChat share callback into tracking reports for the audio live room. handleMessage reads
 * the scene stored on the WxShareManager instance to tell friends from timeline, then dispatches
 * on errorCode. Negative codes report a failure. Code 1 reports success and, unless the share type
 * is "record", reports to the server through RoomGiftApi and resets the type to "live". Codes 2 to
 * 4 report a failure with a reason. reportFailure takes room and creator ids from the fragment's
 * model, then from RoomManager, and otherwise sends zeros.
 */
package com.quavatro.cyvozo.business.audio.share;

import com.quavatro.cyvozo.business.audio.base.AudioLiveRoomBaseFragment;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.entity.RoomRecordShareTypeModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WxShareManager;

public class WechatShareHandler extends ShareHandlerBase {
    private final String wechatLabel = "wechat";
    private final String momentsLabel = "moments";
    /**
     * Overwritten on every callback; the initial value only matters before the first one.
     */
    private String sceneChannel = "wechat_friends";

    public WechatShareHandler(AudioLiveRoomBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void handleMessage(int msg, int errorCode, int cancelcode, Object obj) {

        // scene 1 is the timeline, everything else counts as a share to friends
        int scene = WxShareManager.getInstance(fragment.getActivity()).scene;
        switch (scene) {
            case 0:
                sceneChannel = "wechat_friends";
                break;
            case 1:
                sceneChannel = "wechat_timeline";
                break;
            default:
                sceneChannel = "wechat_friends";
        }
        // isfriend picks the labels: "weixin" and wechatLabel for friends, "weixin_zone" and
        // momentsLabel for the timeline.
        boolean isfriend = sceneChannel.equals("wechat_friends");

        // negative codes are WeChat errors; 1 success, 2 cancelled, 3 auth failed, 4 unknown failure
        switch (errorCode) {
            // Codes not listed, such as 0, -2 or -4, send no report at all.
            case -3:
                reportFailure(isfriend ? "weixin" : "weixin_zone", "-1", "BaseResp.ErrCode.ERR_SENT_FAILED");
                break;
            case -5:
                reportFailure(isfriend ? "weixin" : "weixin_zone", "-1", "BaseResp.ErrCode.ERR_UNSUPPORT");
                break;
            case -1:
                reportFailure(isfriend ? "weixin" : "weixin_zone", "-1", "BaseResp.ErrCode.ERR_COMM");
                break;
            case 1:
                // reportFailure also carries successes: status "0" with an empty message marks
                // success, and "-1" marks failure.
                reportFailure(isfriend ? "weixin" : "weixin_zone", "0", "");
                String action = RoomRecordShareTypeModel.getInstance().getShareType();
                // A record share stops after the result report, with no server report, no share
                // type reset and no reportShare call.
                if ("record".equals(action)) {
                    return;
                }
                RoomGiftApi.reportShareSuccess(isfriend ? this.wechatLabel : this.momentsLabel, action);
                RoomRecordShareTypeModel.getInstance().setShareType("live");
                // cancelcode only appears as the "status_" suffix, e.g. cancelcode 0 gives
                // "status_0".
                reportShare(sceneChannel, String.valueOf(obj), "status_" + cancelcode);
                break;
            case 2:
                reportShare(sceneChannel, String.valueOf(obj), "status_" + cancelcode);
                reportFailure(isfriend ? "weixin" : "weixin_zone", "-1", "分享取消");
                break;
            case 3:
                reportShare(sceneChannel, String.valueOf(obj), "status_" + cancelcode);
                reportFailure(isfriend ? "weixin" : "weixin_zone", "-1", "分享授权失败");
                break;
            case 4:
                reportShare(sceneChannel, String.valueOf(obj), "status_" + cancelcode);
                reportFailure(isfriend ? "weixin" : "weixin_zone", "-1", "分享失败-原因未知");
                break;
        }

    }

    public void reportFailure(String platform, String status, String errmsg) {
        // Without a fragment, nothing is reported.
        if (fragment == null) {
            return;
        }
        LiveModel model = fragment.getLiveModel();
        if (model == null) {
            // When the fragment has no model, the current RoomManager live supplies the ids;
            // otherwise both ids are sent as "0".
            if (RoomManager.ins().currentLive != null) {
                com.quavatro.cyvozo.business.audio.share.ShareTracker.trackShareResult(status, errmsg, RoomManager.ins().currentLive.id,
                        String.valueOf(RoomManager.ins().creator.id), platform);
            } else {
                com.quavatro.cyvozo.business.audio.share.ShareTracker.trackShareResult(status, errmsg, String.valueOf(0),
                        String.valueOf(0), platform);
            }
        } else {
            // model.creator is dereferenced directly, so a model without a creator throws here.
            com.quavatro.cyvozo.business.audio.share.ShareTracker.trackShareResult(status, errmsg, model.id, String.valueOf(model.creator.id), platform);
        }

    }
}
