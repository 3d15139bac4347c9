package com.quavatro.cyvozo.business.audio.club;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.quavatro.cyvozo.business.audio.base.ui.AudioRoomLinkUsersListener;
import com.quavatro.cyvozo.business.audio.club.apply.dialog.GuestDialog;
import com.quavatro.cyvozo.business.audio.club.apply.presenter.LinkApplyPresenter;
import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.event.LinkDataEvent;
import com.quavatro.cyvozo.business.audio.club.event.LoveValueEvent;
import com.quavatro.cyvozo.business.audio.club.manage.contract.ManagePresenter;
import com.quavatro.cyvozo.business.audio.club.manage.contract.ManageView;
import com.quavatro.cyvozo.business.audio.club.manage.dialog.ManageNewDialog;
import com.quavatro.cyvozo.business.audio.club.model.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.audio.club.model.MicRequestModel;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.club.music.ClubMusicController;
import com.quavatro.cyvozo.business.room.notifier.BaseRoomManager;
import com.quavatro.cyvozo.business.room.notifier.RoomNotifier;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.event.ShowUserInfoEvent;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The seats of one club room as the room screen sees them: keeps the linked users and seats the
 * server last sent ({@link LinkDataEvent}, loaded from the room's seat state when the room opens
 * and again on each push of the room that tells its seats changed) and hands them, with the love
 * values, to the room's listener; opens the seat-apply sheet
 * ({@link GuestDialog}: the link button, a tap on an empty seat) and, for the owner and
 * administrators, the seat-manage sheet ({@link ManageNewDialog}); takes the user off his seat,
 * shows a seated user's card, and keeps the chosen sound effect. One per room screen, made by
 * {@link ClubManager#createLinkManager}.
 */
public class ClubLinkManager {

    private static final String TAG = "ClubLinkManager";
    /** The event of the room's push that tells its seats changed (a seat taken or left). */
    private static final String SEATS_CHANGED = "s.link_users";

    private final Activity activity;
    private final LiveModel liveModel;
    private final MicRequestModel micRequest = new MicRequestModel();
    private final ClubMusicController musicController = new ClubMusicController();
    private AudioRoomLinkUsersListener listener;
    private List<AudioLinkInfo> linkUsers = new ArrayList<>();
    private List<LinkSeatModel> linkSeats = new ArrayList<>();
    private Dialog dialog;
    private String soundEffect;
    private boolean released;
    private final BaseRoomManager seatPush = new BaseRoomManager() {
        @Override
        public void onMessage(String type, JSONObject push) {
            if (SEATS_CHANGED.equals(type) && push != null && roomId().equals(push.optString("liveid"))) {
                loadSeats();
            }
        }
    };

    ClubLinkManager(Activity activity, LiveModel liveModel) {
        this.activity = activity;
        this.liveModel = liveModel;
        EventBus.getDefault().register(this);
        RoomNotifier.getInstance().register(seatPush);
        loadSeats();
    }

    /** The room's seats as the server holds them now, handed on as a {@link LinkDataEvent}. */
    private void loadSeats() {
        AudioClubNetManager.getClubLinkState(roomId(), new HttpCallback<HttpResponse<AudioClubLinkStateModle>>() {
            @Override
            public void onSuccess(HttpResponse<AudioClubLinkStateModle> response) {
                AudioClubLinkStateModle state = response.getResultEntity();
                if (state != null && !released) {
                    EventBus.getDefault().post(new LinkDataEvent(state.users, state.seats));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.w(TAG, "seat state of " + roomId() + ": " + code + " " + msg);
            }
        }).subscribe(new DefaultSubscriber<>("ClubLinkManager.loadSeats"));
    }

    public void setListener(AudioRoomLinkUsersListener listener) {
        this.listener = listener;
    }

    public List<AudioLinkInfo> getLinkUsers() {
        return linkUsers;
    }

    public List<LinkSeatModel> getLinkSeats() {
        return linkSeats;
    }

    ClubMusicController getMusicController() {
        return musicController;
    }

    /** The seat view is laid out: it gets the seats known so far. */
    public void onViewReady() {
        if (listener != null) {
            listener.onLinkSeatsUpdated(linkUsers, linkSeats);
        }
    }

    public void onEventMainThread(LinkDataEvent event) {
        if (event == null || released) {
            return;
        }
        linkUsers = event.linkInfos == null ? new ArrayList<>() : new ArrayList<>(event.linkInfos);
        linkSeats = event.linkSeats == null ? new ArrayList<>() : new ArrayList<>(event.linkSeats);
        int uid = UserManager.getInstance().getUid();
        boolean seated = false;
        for (AudioLinkInfo info : linkUsers) {
            if (info != null && info.u != null && info.u.id == uid) {
                seated = true;
                break;
            }
        }
        if (seated) {
            ClubManager.getInstance().setLinkState(ClubManager.LINK_STATE_LINKED);
        } else if (ClubManager.getInstance().getLinkState() == ClubManager.LINK_STATE_LINKED) {
            ClubManager.getInstance().setLinkState(ClubManager.LINK_STATE_IDLE);
            musicController.stop();
        }
        if (listener != null) {
            listener.onLinkSeatsUpdated(linkUsers, linkSeats);
        }
    }

    public void onEventMainThread(LoveValueEvent event) {
        if (event != null && !released && listener != null) {
            listener.onLoveValueUpdated(event.loveValues);
        }
    }

    /** The link button: off the seat when linked or applying, else onto the first free seat. */
    public void onLinkBtnClick() {
        if (ClubManager.getInstance().isLinking()) {
            stopLink();
        } else {
            takeSeat(firstFreeSeat());
        }
    }

    /** A tap on a seat: an empty one is taken, a seated user's card is shown. */
    public void onSeatClick(AudioLinkInfo linkInfo, int position) {
        if (linkInfo != null && linkInfo.u != null) {
            onUserClick(linkInfo);
        } else if (!ClubManager.getInstance().isLinking()) {
            takeSeat(position);
        }
    }

    public void onUserClick(AudioLinkInfo linkInfo) {
        if (linkInfo != null && linkInfo.u != null) {
            EventBus.getDefault().post(new ShowUserInfoEvent(linkInfo.u, false));
        }
    }

    /** The seat managing entry; only the owner and administrators may use it. */
    public void onManageClick(int manageType) {
        if (!AudioRoleHelper.isOwner() && !AudioRoleHelper.isManager()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Log.i(TAG, "manage " + manageType + " in " + roomId());
        DialogShower.dismiss(dialog);
        ManageView view = ManageNewDialog.createProvider(activity).get();
        view.bindPresenter(new ManagePresenter(liveModel, view), true);
        dialog = (Dialog) view;
        DialogShower.show(dialog);
    }

    /** Hangs up the user's own link (the seat he holds or asked for). */
    public void stopLink() {
        if (!ClubManager.getInstance().isLinking()) {
            return;
        }
        int uid = UserManager.getInstance().getUid();
        micRequest.operateMic(uid, ClubManager.getInstance().getRoomMode(), seatOf(uid));
        ClubManager.getInstance().setLinkState(ClubManager.LINK_STATE_IDLE);
        musicController.stop();
    }

    /** The mixer id of the sound effect the user chose for his voice on the link. */
    public void setSoundEffect(String id) {
        soundEffect = id;
        Log.i(TAG, "sound effect " + soundEffect);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void release() {
        released = true;
        RoomNotifier.getInstance().unregister(seatPush);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DialogShower.dismiss(dialog);
        dialog = null;
        musicController.stop();
    }

    /** Asking for seat slot goes through the room's seat-apply sheet. */
    private void takeSeat(int slot) {
        if (slot < 0 || activity == null || activity.isFinishing()) {
            return;
        }
        Log.i(TAG, "seat " + slot + " asked for in " + roomId());
        DialogShower.dismiss(dialog);
        dialog = new GuestDialog(activity, new LinkApplyPresenter(liveModel));
        DialogShower.show(dialog);
    }

    /** The seat (display position, 0-based) of uid, -1 when he sits on none. */
    private int seatOf(int uid) {
        for (AudioLinkInfo info : linkUsers) {
            if (info != null && info.u != null && info.u.id == uid) {
                return info.dis_slt - 1;
            }
        }
        return -1;
    }

    /** The first seat (display position, 0-based) nobody sits on, -1 when all are taken. */
    private int firstFreeSeat() {
        int count = liveModel == null ? 0 : liveModel.slot;
        for (int i = 0; i < count; i++) {
            boolean taken = false;
            for (AudioLinkInfo info : linkUsers) {
                if (info != null && info.u != null && info.dis_slt - 1 == i) {
                    taken = true;
                    break;
                }
            }
            if (!taken) {
                return i;
            }
        }
        return -1;
    }

    private String roomId() {
        return liveModel == null ? "" : liveModel.id;
    }
}
