package com.quavatro.cyvozo.business.audio.share.presenter;

/**
 * Room notices: a user on mic may notify his fans that he is in the room, and the owner or a
 * manager may push the room to the users who keep it as a favourite. Both have a daily allowance.
 */
public interface AudioRoomNoticeContract {

    interface NoticeView {
        /** The notice to the user's fans was sent (or refused, with the server's tip). */
        void onInviteResult(boolean success, String tip);

        /** The room was pushed to its favourites (or refused, with the server's tip). */
        void onInviteRoomResult(boolean success, String tip);

        /**
         * How many users a notice reaches (all, and those active lately) and how many notices are
         * left today.
         */
        void onNoticeCountUpdated(boolean success, int allFans, int activityFans, int status);
    }
}
