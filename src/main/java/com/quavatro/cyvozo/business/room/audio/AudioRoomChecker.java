package com.quavatro.cyvozo.business.room.audio;

import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.logger.AppLogger;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Before an audio room named by a push or a link is opened: asks the server for the room and
 * answers, on the main thread, with its id when it is still there and still held by the user the
 * link names (a creator id of 0 or less accepts any). Otherwise nothing is opened.
 */
public final class AudioRoomChecker {

    public interface Callback {
        void onResult(String liveId);
    }

    private AudioRoomChecker() {
    }

    public static void check(final Callback callback, final String liveId, final int creatorUid) {
        LiveNetManager.getLiveInfo(liveId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (isSameRoom(result, creatorUid)) {
                        callback.onResult(liveId);
                    }
                }, error -> AppLogger.error("AudioRoomChecker: room " + liveId + " not entered: " + error));
    }

    private static boolean isSameRoom(LiveResultModel result, int creatorUid) {
        if (creatorUid <= 0) {
            return true;
        }
        return result.live.creator != null && result.live.creator.id == creatorUid;
    }
}
