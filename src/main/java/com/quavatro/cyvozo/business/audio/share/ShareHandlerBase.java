/*
 * Gives share-result MessageHandlers the room fragment they read live data from, plus a shared
 * reportShare hook and shareChannel field.
 */
package com.quavatro.cyvozo.business.audio.share;

import com.quavatro.cyvozo.business.audio.base.AudioLiveRoomBaseFragment;
import com.quavatro.cyvozo.mechanism.event.MessageHandler;

public abstract class ShareHandlerBase implements MessageHandler {

    /**
     * May be null; both subclasses' report methods check for that before reading it.
     */
    protected AudioLiveRoomBaseFragment fragment;
    protected void reportShare(String channel ,String shareUid,String result){

    }

    public String shareChannel ="";

    public ShareHandlerBase(AudioLiveRoomBaseFragment fragment){
        this.fragment = fragment;
    }

}
