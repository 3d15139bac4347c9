package com.quavatro.cyvozo.business.room.loader;

import android.os.Handler;

import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.callback.LiveResultCallback;
import com.quavatro.cyvozo.logger.AppLogger;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Loads a room's information (/api/live/info) and hands it to the callback through the given
 * handler (the screen's thread). A new load drops the answer of the one before; a failed load
 * is logged and the callback is not called.
 */
public class RoomInfoLoader {
    private final LiveResultCallback<LiveResultModel> callback;
    private final Handler handler;
    private Subscription pending;

    public RoomInfoLoader(LiveResultCallback<LiveResultModel> callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void load(String liveId) {
        if (pending != null) {
            pending.unsubscribe();
        }
        pending = LiveNetManager.getLiveInfo(liveId).subscribe(new Action1<LiveResultModel>() {
            @Override
            public void call(final LiveResultModel result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                AppLogger.error("RoomInfoLoader: " + liveId + " " + error);
            }
        });
    }
}
