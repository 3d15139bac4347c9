/*
 * Turns QQ share-result callbacks into tracking calls and toasts. handleMessage branches on the
 * status code. Status 1 reports a result of "0". Unless the shared RoomRecordShareTypeModel holds
 * "record", it then tracks the share, resets the type to "live" and shows the success toast.
 * Statuses 2 and 4 report "-1" with a cancel or failure text, and only status 2 shows a toast.
 * reportQqShare finds the room and creator ids that go to ShareTracker.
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

/**
 * qq分享回应
 */
public class QqShareHandler extends ShareHandlerBase {

    private final String channelName = "qq";

    public QqShareHandler(AudioLiveRoomBaseFragment fragment){
        super(fragment);
    }

    @Override
    public void handleMessage(int subType, int status, int requestId, Object obj) {
        switch (status){
            case 1:
                reportQqShare(channelName, "0", "");
                String type= RoomRecordShareTypeModel.getInstance().getShareType();
                // A "record" share stops after the result report, so there is no trackShare call,
                // no reset of the share type, no reportShare call and no success toast.
                if("record".equals(type)){
                    return;
                }
                RoomGiftApi.trackShare(channelName,type);
                // The type is set back to "live" after tracking, so the next successful callback
                // sees "live" unless the type is set again.
                RoomRecordShareTypeModel.getInstance().setShareType("live");
                reportShare(channelName,String.valueOf(obj),"status_"+requestId);
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_success));
                break;
            case 2:
                reportShare(channelName,String.valueOf(obj),"status_"+requestId);
                reportQqShare(channelName, "-1", "分享取消");
                ToastDispatcher.show(ResourceUtils.getString(R.string.share_cancel));
                break;
            case 4:
                reportShare(channelName,String.valueOf(obj),"status_"+requestId);
                reportQqShare(channelName, "-1", "分享失败-原因未知");
                break;
        }
    }

    /**
     * Picks ids in this order: the fragment's live model, then RoomManager's current live paired
     * with RoomManager's creator id, then "0" for both. A null fragment reports nothing.
     */
    public void reportQqShare(String channel,String result,String desc){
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
