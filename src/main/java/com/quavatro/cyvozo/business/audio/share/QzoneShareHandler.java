/*
 * Handles QQ zone share results the same way as the QQ handler, but with three channel spellings:
 * "qqzone" for reportShare, "qzone" for RoomGiftApi.trackShare and "qq_zone" for ShareTracker
 * results. Each branch shows its toast first. A "record" share therefore still shows the success
 * toast before returning, and status 4 also shows share_failure.
 */
package com.quavatro.cyvozo.business.audio.share;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.audio.base.AudioLiveRoomBaseFragment;
import com.quavatro.cyvozo.business.room.api.RoomGiftApi;
import com.quavatro.cyvozo.business.room.entity.RoomRecordShareTypeModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

public class QzoneShareHandler extends ShareHandlerBase {

    private final String channelName = "qqzone";
    /**
     * This spelling is passed only to RoomGiftApi.trackShare.
     */
    private final String statsChannel= "qzone";//统计
    public QzoneShareHandler(AudioLiveRoomBaseFragment fragment){
        super(fragment);
    }

    @Override
    public void handleMessage(int subType, int status, int requestId, Object obj) {
        switch (status) {
            case 1:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_success));
                reportQzoneShare("qq_zone", "0", "");
                String type= RoomRecordShareTypeModel.getInstance().getShareType();
                // Returns after the toast and the result report, skipping trackShare, the reset to
                // "live" and reportShare.
                if("record".equals(type)){
                    return;
                }
                RoomGiftApi.trackShare(statsChannel,type);
                RoomRecordShareTypeModel.getInstance().setShareType("live");
                reportShare(channelName,String.valueOf(obj),"status_"+requestId);
                break;

            case 2:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_cancel));
                reportShare(channelName,String.valueOf(obj),"status_"+requestId);
                reportQzoneShare("qq_zone", "-1", "分享取消");
                break;

            case 4:
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_failure));
                reportShare(channelName,String.valueOf(obj),"status_"+requestId);
                reportQzoneShare("qq_zone", "-1", "分享失败-原因未知");
                break;

        }
    }

    /**
     * Falls back from the fragment's live model to RoomManager's current live, then to "0" ids. A
     * null fragment reports nothing.
     */
    public void reportQzoneShare(String channel,String result,String desc){
        if(fragment==null){
            return;
        }
        LiveModel liveModel = fragment.getLiveModel();
        if(liveModel==null){
            if(RoomManager.ins().currentLive!=null){
                ShareTracker.trackShareResult(result,desc,RoomManager.ins().currentLive.id,String.valueOf(RoomManager.ins().creator.id), channel);
            }else {
                ShareTracker.trackShareResult(result,desc,"0","0", channel);
            }
        }else{
            ShareTracker.trackShareResult(result,desc,liveModel.id,String.valueOf(liveModel.creator.id), channel);
        }
    }

}
