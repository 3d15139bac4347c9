package com.quavatro.cyvozo.business.imchat;

import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;
import com.quavatro.cyvozo.logger.AppLogger;

/** Contract of the followed-users-in-rooms strip above the conversation list. */
public interface LiveFollowContract {

    interface LiveFollowView {

        /** Shows the followed users that are in rooms now. */
        void showFollowList(UserRelationshipEntity entity);

        /** A page arrived: it is shown when it holds anything. */
        default void onLoadSuccess(UserRelationshipEntity entity) {
            if (entity != null) {
                showFollowList(entity);
            }
        }

        /** The strip keeps what it shows; the failure is logged. */
        default void onLoadFailed(String message) {
            AppLogger.error("live follow list failed: " + message);
        }
    }
}
