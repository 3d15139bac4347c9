/*
 * Declares the pieces for paging a user's relationship list. The repository fetches one page by
 * uid, lastTime, relation mode, page number and size. The presenter drives first-page, refresh and
 * load-more requests, and the view receives the resulting entity.
 */
package com.quavatro.cyvozo.business.user.account;

import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;

public interface UserRelationshipContract {

    interface RelationshipRepository {

        rx.Observable<UserRelationshipEntity> reqFirstPage(int uid, String lastTime, int relationMode, int pageNum, int pageSize);

    }

    interface RelationshipView {

        void setData(UserRelationshipEntity data);

        void onDataLoaded(UserRelationshipEntity data);
    }


    interface RelationshipPresenter{
        void loadFirstPage();

        void refresh(int uid, String lastTime, int relationMode, int pageNum, int pageSize);

        void loadMore(int uid, String lastTime, int relationMode, int pageNum, int pageSize);
    }
}
