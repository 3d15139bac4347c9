/*
 * Turns the seat-apply sheet's actions into server requests and mirrors their results into
 * ClubManager's shared link state and into the attached view. Call attachView first: it sets the
 * view, starts the link timer when the user is already linked, and loads the apply list and the
 * revenue share. Every callback checks the view for null. applyLink and cancelApply change the
 * link state only after the server agrees, and both reload the apply list afterwards. cutLink
 * resets the state at once, without waiting for an answer.
 */
package com.quavatro.cyvozo.business.audio.club.apply.presenter;

import com.quavatro.cyvozo.business.audio.club.AudioClubNetManager;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.apply.LinkApplyView;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyListEntity;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;
import com.quavatro.cyvozo.business.audio.club.model.MicRequestModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the seat-apply sheet of one room: the user's link state ({@link ClubManager}'s idle,
 * applying, linked), the room's apply list, asking for a seat, taking the request back, hanging
 * up, the user's own mute, and the share of the income that goes to the room's owner.
 */
public class LinkApplyPresenter {

    private final LiveModel live;
    private LinkApplyView view;
    private List<LinkApplyUserEntity> applyList = new ArrayList<>();
    private long linkStartTime;
    private boolean muted;

    public LinkApplyPresenter(LiveModel live) {
        this.live = live;
    }

    public void attachView(LinkApplyView view) {
        this.view = view;
        // The timer counts from when the sheet is attached, not from when the seat was taken. In
        // any other state linkStartTime keeps its last value, 0 on a new presenter.
        if (getLinkStatus() == ClubManager.LINK_STATE_LINKED) {
            linkStartTime = System.currentTimeMillis();
        }
        loadApplyList();
        loadRevenue();
    }

    public int getLinkStatus() {
        return ClubManager.getInstance().getLinkState();
    }

    /** A copy of the apply list last loaded (the sheet appends its footer to what it gets). */
    public List<LinkApplyUserEntity> getApplyList() {
        // The view gets a copy, so the footer row it appends never ends up in the stored list.
        return new ArrayList<>(applyList);
    }

    public boolean isMuted() {
        return muted;
    }

    public long getLinkStartTime() {
        return linkStartTime;
    }

    /** Asks for seat slot (-1: any free seat). */
    public void applyLink(int slot) {
        LinkApplyParam param = new LinkApplyParam();
        param.liveid = liveId();
        param.slot = slot;
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), new HttpCallback<HttpResponse<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse<BaseModel> response) {
                // The state moves to APPLYING only once the server accepts the request. On failure
                // it stays as it was and only a toast is shown.
                ClubManager.getInstance().setLinkState(ClubManager.LINK_STATE_APPLYING);
                if (view != null) {
                    view.onLinkStatusChanged(ClubManager.LINK_STATE_APPLYING);
                }
                loadApplyList();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastDispatcher.show(msg);
            }
        }, (byte) 0).subscribe(new DefaultSubscriber<>("LinkApplyPresenter.applyLink"));
    }

    public void cancelApply() {
        LinkCancelParam param = new LinkCancelParam();
        param.liveid = liveId();
        HttpWorkerWrapper.post(param, new HttpResponse<>(BaseModel.class), new HttpCallback<HttpResponse<BaseModel>>() {
            @Override
            public void onSuccess(HttpResponse<BaseModel> response) {
                ClubManager.getInstance().setLinkState(ClubManager.LINK_STATE_IDLE);
                if (view != null) {
                    view.showIdleState();
                }
                loadApplyList();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastDispatcher.show(msg);
            }
        }, (byte) 0).subscribe(new DefaultSubscriber<>("LinkApplyPresenter.cancelApply"));
    }

    /** Leaves the seat the user holds. */
    public void cutLink() {
        int uid = UserManager.getInstance().getUid();
        // getMicIndex returns -1 when the user holds no seat, and that -1 is passed to operateMic
        // unchanged.
        new MicRequestModel().operateMic(uid, ClubManager.getInstance().getRoomMode(),
                ClubManager.getInstance().getMicIndex(uid));
        // The state goes to idle and the timer to 0 right away, whatever operateMic's request
        // turns out to do.
        ClubManager.getInstance().setLinkState(ClubManager.LINK_STATE_IDLE);
        linkStartTime = 0;
        if (view != null) {
            view.showIdleState();
        }
    }

    /** Turns the user's own microphone off or back on. */
    public void toggleMute() {
        muted = !muted;
        // A muted mic means "not open". ClubManager.getMicState still reports false while the user
        // is on no seat.
        ClubManager.getInstance().setOnMic(!muted);
        if (view != null) {
            // The view is told 1 for muted and 0 for open.
            view.setMuteState(muted ? 1 : 0);
        }
    }

    private void loadApplyList() {
        AudioClubNetManager.getLinkApplyList(liveId(), new HttpCallback<HttpResponse<LinkApplyListEntity>>() {
            @Override
            public void onSuccess(HttpResponse<LinkApplyListEntity> response) {
                LinkApplyListEntity entity = response.getResultEntity();
                // A missing entity or user list becomes an empty list. A failed load leaves the
                // previous list in place, because onFail does nothing.
                applyList = entity == null || entity.users == null ? new ArrayList<>() : entity.users;
                if (view != null) {
                    view.showApplyList(getApplyList());
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }).subscribe(new DefaultSubscriber<>("LinkApplyPresenter.loadApplyList"));
    }

    private void loadRevenue() {
        // When the live or its creator is missing, owner 0 and an empty type are sent.
        int owner = live == null || live.creator == null ? 0 : live.creator.id;
        String type = live == null ? "" : live.live_type;
        AudioClubNetManager.getRoomDivideRate(owner, liveId(), type)
                .subscribe(new DefaultSubscriber<HttpResponse<AudioClubNetManager.RoomDivideRateResult>>("LinkApplyPresenter.loadRevenue") {
                    @Override
                    public void onNext(HttpResponse<AudioClubNetManager.RoomDivideRateResult> response) {
                        // The share is shown only on a successful answer with a result. Failures
                        // change nothing on the sheet.
                        if (response.isSuccess() && response.getResultEntity() != null && view != null) {
                            view.setRevenueText(response.getResultEntity().data);
                        }
                    }
                });
    }

    private String liveId() {
        // Without a live of its own, the presenter uses ClubManager's current room, whose id is ""
        // when the user is in no room.
        return live == null ? ClubManager.getInstance().getLiveId() : live.id;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/link_apply", builder = InkeDefaultURLBuilder.class)
    static class LinkApplyParam extends ParamEntity {
        String liveid;
        int slot;
    }

    @BuilderAnnotations.ApiRequest(url = "App_HOST/api/live/link_cancel", builder = InkeDefaultURLBuilder.class)
    static class LinkCancelParam extends ParamEntity {
        String liveid;
    }
}
