/*
 * Adapts the relationship list request from UserNotifyModelImpl to the repository contract,
 * turning each HttpResponse into its entity or into null.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.UserRelationshipContract;
import com.quavatro.cyvozo.business.user.account.entity.notify.UserRelationshipEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 用户关系模型
 */
public class UserRelationshipModel implements UserRelationshipContract.RelationshipRepository {

    public UserRelationshipModel() {
    }

    @Override
    public Observable<UserRelationshipEntity> reqFirstPage(int page, String friendType, int start, int count, int id) {
        // observeOn moves the map onto the computation scheduler. The map emits null rather than
        // an error when the response is missing, not successful, or has no data, so subscribers
        // must check for null.
        return UserNotifyModelImpl.getRelationshipList(page, friendType, start, count, id).observeOn(Schedulers.computation()).map(rsp -> {
            UserRelationshipEntity resp = null;
            if (rsp != null && rsp.isSuccess() && rsp.getData() != null) {
                resp = rsp.getData();
            }

            return resp;
        });
    }
}
