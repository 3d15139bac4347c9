/*
 * Lazily created singleton whose two methods pass room-info updates and announcement lookups
 * straight to the static LiveNetManager methods and return their Observables unchanged.
 */
package com.quavatro.cyvozo.business.room.model.live.manager;

import com.quavatro.cyvozo.business.audio.audience.ui.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class LiveNetFacade {
    /**
     * Volatile, so that a thread seeing a non-null instance outside the lock also sees a fully
     * constructed object; the double check in getInstance depends on this.
     */
    private static volatile LiveNetFacade instance;

    public static LiveNetFacade getInstance() {
        // The first check avoids locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (LiveNetFacade.class) {
                if (instance == null) {
                    instance = new LiveNetFacade();
                }
            }
        }
        return instance;
    }

    private LiveNetFacade() {
    }

    public Observable<HttpResponse<BaseModel>> updateLiveInfo(String id, int info_type, String live_type, String name, String announcement, String sub_live_type, int bg_id){
        return LiveNetManager.updateLiveInfo(id, info_type, live_type, name, announcement, sub_live_type, bg_id);
    }

    /**
     * 获取公告
     */
    public Observable<HttpResponse<LiveAnnouncementModel>> getLiveAnnouncement(String id, String live_type, String sub_live_type, int creator_uid) {
        return LiveNetManager.getLiveAnnouncement(id, live_type, sub_live_type, creator_uid);
    }
}
