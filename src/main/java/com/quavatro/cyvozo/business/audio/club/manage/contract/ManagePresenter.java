/*
 * The sheet's state is two lists: seated users and members, kept between calls. refresh zips three
 * requests into one update: seat state, the request list, and the members on the first load only.
 * It stores the lists and passes them, with the requests, to showLinkData. Accepting and inviting
 * post a parameter object and then refresh whether or not the post succeeded. Cutting sends a mic
 * request, trims the local seat list and refreshes. Muting reports back through onMuteChanged
 * without a refresh.
 */
package com.quavatro.cyvozo.business.audio.club.manage.contract;

import com.quavatro.cyvozo.business.audio.club.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyListEntity;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;
import com.quavatro.cyvozo.business.audio.club.model.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.audio.club.model.MicRequestModel;
import com.quavatro.cyvozo.business.audio.club.model.RealClubUsers;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Drives the seat-manage sheet of one room for its owner or an administrator: the users on the
 * seats, those asking for one and the room's members; accepting a request, inviting a member,
 * taking a user off his seat and muting a seated user, each through the server, after which the
 * sheet shows the room anew.
 */
public class ManagePresenter {

    private final LiveModel live;
    private final ManageView view;
    /**
     * Seated users from the last seat-state answer that had a user list, later trimmed by cutUser.
     * It starts empty, so isInteractive is false before the first refresh.
     */
    private List<AudioLinkInfo> linkUsers = new ArrayList<>();
    /**
     * Starts empty and is replaced only by a successful member lookup in refresh(true) or
     * openMembers.
     */
    private List<UserModel> members = new ArrayList<>();

    public ManagePresenter(LiveModel live, ManageView view) {
        this.live = live;
        this.view = view;
    }

    /** True while every seat of the room is taken: no request can be accepted. */
    public boolean isInteractive() {
        // slot is the room's seat count; a missing room or slot 0 gives false. With slot 8, eight
        // seated users give true and seven give false.
        return live != null && live.slot > 0 && linkUsers.size() >= live.slot;
    }

    /**
     * Loads the seats and the requests (and, on the sheet's first load, the members) and shows
     * them in the sheet's first page.
     */
    public void refresh(boolean atBegin) {
        // Later refreshes skip the member request: a single null item keeps zip's third source, so
        // the combiner still runs once with realUsers null.
        Observable<HttpResponse<RealClubUsers>> memberLoad = atBegin
                ? AudioClubNetManager.getRealClubUsers(liveId(), UserManager.getInstance().getUid())
                : Observable.just(null);
        // zip waits for one answer from each of the three sources and combines them once.
        Observable.zip(AudioClubNetManager.getClubLinkState(liveId(), null),
                AudioClubNetManager.getLinkApplyList(liveId()), memberLoad,
                (state, applies, realUsers) -> {
                    // If the seat-state answer fails or has no user list, the previous linkUsers
                    // stays, including any trimming cutUser just did.
                    if (state.isSuccess() && state.getResultEntity() != null && state.getResultEntity().users != null) {
                        linkUsers = state.getResultEntity().users;
                    }
                    if (realUsers != null && realUsers.isSuccess() && realUsers.getResultEntity() != null
                            && realUsers.getResultEntity().users != null) {
                        members = realUsers.getResultEntity().users;
                    }
                    // A failed seat-state answer is toasted but the sheet is still redrawn, with
                    // the old seats.
                    if (!state.isSuccess()) {
                        ToastDispatcher.show(state.getErrorMessage());
                    }
                    LinkApplyListEntity list = applies.getResultEntity();
                    // A failed or empty request list is not toasted; it becomes an empty list, so
                    // the view never receives null here.
                    return list == null || list.users == null ? new ArrayList<LinkApplyUserEntity>() : list.users;
                })
                .subscribe(new DefaultSubscriber<List<LinkApplyUserEntity>>("ManagePresenter.refresh") {
                    @Override
                    public void onNext(List<LinkApplyUserEntity> applies) {
                        // hasMore is false here, so every request is shown on the one page.
                        view.showLinkData(applies, linkUsers, members, false);
                    }
                });
    }

    /** The members' page: the room's users that may be invited onto a seat. */
    public void openMembers() {
        AudioClubNetManager.getRealClubUsers(liveId(), UserManager.getInstance().getUid())
                .subscribe(new DefaultSubscriber<HttpResponse<RealClubUsers>>("ManagePresenter.openMembers") {
                    @Override
                    public void onNext(HttpResponse<RealClubUsers> response) {
                        if (response.isSuccess() && response.getResultEntity() != null
                                && response.getResultEntity().users != null) {
                            members = response.getResultEntity().users;
                        }
                        // The view is told even on failure, with whatever members were loaded
                        // before (an empty list at first).
                        view.onMembersLoaded(members);
                    }
                });
    }

    public void acceptApply(int uid) {
        // The variable has the base type, but the subclass's annotation picks the accept endpoint.
        LinkUserParam param = new LinkAcceptParam();
        param.liveid = liveId();
        param.uid = uid;
        sendThenRefresh(param, "ManagePresenter.acceptApply");
    }

    public void inviteUser(int uid) {
        // Same fields as acceptApply; the invite subclass picks the invite endpoint.
        LinkUserParam param = new LinkInviteParam();
        param.liveid = liveId();
        param.uid = uid;
        sendThenRefresh(param, "ManagePresenter.inviteUser");
    }

    /** Takes uid off seat slot. */
    public void cutUser(int uid, int slot) {
        // The mic request is fire-and-forget. The trimmed list below shows in the sheet only if
        // the following refresh's seat-state answer brings no user list. Otherwise that answer
        // replaces it.
        new MicRequestModel().operateMic(uid, ClubManager.getInstance().getRoomMode(), slot);
        List<AudioLinkInfo> left = new ArrayList<>();
        for (AudioLinkInfo info : linkUsers) {
            // Entries without a user are kept, null entries are dropped, and every entry whose
            // user id is uid is removed.
            if (info != null && (info.u == null || info.u.id != uid)) {
                left.add(info);
            }
        }
        linkUsers = left;
        refresh(false);
    }

    /** Mutes (1) or unmutes (0) the seated user uid. */
    public void setMute(int uid, int mute) {
        LinkMuteParam param = new LinkMuteParam();
        param.liveid = liveId();
        param.uid = uid;
        param.mute = mute;
        // Only a successful answer changes the view; the seat list is not reloaded, so the view
        // updates the mute itself.
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0)
                .subscribe(new DefaultSubscriber<HttpResponse<BaseModel>>("ManagePresenter.setMute") {
                    @Override
                    public void onNext(HttpResponse<BaseModel> response) {
                        if (response.isSuccess()) {
                            view.onMuteChanged(mute, uid);
                        } else {
                            ToastDispatcher.show(response.getErrorMessage());
                        }
                    }
                });
    }

    private void sendThenRefresh(ParamEntity param, String tag) {
        // Shared by accept and invite. refresh(false) runs after any answer, so the sheet shows
        // the server's state after a failure as well.
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), null, (byte) 0)
                .subscribe(new DefaultSubscriber<HttpResponse<BaseModel>>(tag) {
                    @Override
                    public void onNext(HttpResponse<BaseModel> response) {
                        if (!response.isSuccess()) {
                            ToastDispatcher.show(response.getErrorMessage());
                        }
                        refresh(false);
                    }
                });
    }

    private String liveId() {
        // Without a LiveModel the id of ClubManager's current room is used.
        return live == null ? ClubManager.getInstance().getLiveId() : live.id;
    }

    /**
     * Fields shared by accept and invite; this class carries no URL, and the subclasses below each
     * add one.
     */
    static class LinkUserParam extends ParamEntity {
        String liveid;
        int uid;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/link_accept", builder = InkeDefaultURLBuilder.class)
    static class LinkAcceptParam extends LinkUserParam {
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/link_invite", builder = InkeDefaultURLBuilder.class)
    static class LinkInviteParam extends LinkUserParam {
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/link_mute", builder = InkeDefaultURLBuilder.class)
    static class LinkMuteParam extends ParamEntity {
        String liveid;
        int uid;
        /**
         * 1 mutes and 0 unmutes, as passed to setMute.
         */
        int mute;
    }
}
