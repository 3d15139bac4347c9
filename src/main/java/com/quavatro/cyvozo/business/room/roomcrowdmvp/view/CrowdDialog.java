/*
 * A bottom dialog that lists a room's users. onStart asks the server for the first page, starting
 * at offset 0, with a size set by showCrowd. showUsers then filters the answer and fills the
 * adapter on the main thread. onStop cancels a request that is still open, so each new showing
 * fetches again. Filter ids set before the answer is shown apply to it, and the adapter is given
 * the same set. A tap opens the user's card from the Activity the dialog was built with.
 */
package com.quavatro.cyvozo.business.room.roomcrowdmvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.club.DialogShower;
import com.quavatro.cyvozo.business.room.entity.live.LiveUsersResultModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.adapter.RoomCrowdAdapter;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The users in a room, from the bottom of the screen: the first 100 of them (50 when the crowd is
 * not shown in full), less the ones to leave out (the users on the mic), with a last row that says
 * only the first ones are listed when there are more. A tap on a user opens their card.
 */
public class CrowdDialog extends Dialog {
    private static final int FULL_COUNT = 100;
    private static final int SHORT_COUNT = 50;

    private final Context hostContext;
    private final String roomId;
    private final boolean showCrowd;
    private final RoomCrowdAdapter adapter;
    private final TextView titleText;
    private final TextView locationText;
    private Set<String> filterUserIds = new HashSet<>();
    private RoomUserInfoBaseDialog.RoomUserInfoListener privateChatListener;
    private Subscription request;

    public CrowdDialog(Context context, String roomId, boolean showCrowd) {
        super(context, R.style.Room_User_BottomShowDialog);
        this.hostContext = context;
        this.roomId = roomId;
        this.showCrowd = showCrowd;
        setContentView(R.layout.dialog_room_crowd);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleText = findViewById(R.id.tv_crowd_title);
        locationText = findViewById(R.id.tv_crowd_location);
        RecyclerView list = findViewById(R.id.rv_crowd);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RoomCrowdAdapter(context);
        adapter.setSourceTag("room_crowd");
        // Taps on rows come back here with the row's user and open that user's card.
        adapter.setOnItemClickListener(this::openUserCard);
        list.setAdapter(adapter);
    }

    /** The host's city, shown above the list. */
    public void setCreatorLocation(String location) {
        locationText.setText(TextUtils.isEmpty(location) ? "" : location);
    }

    /** Users not to list (ids as text). */
    public void setFilterUserIds(Set<String> ids) {
        // Null becomes an empty set, so showUsers can call contains without a null check; the
        // given set is kept rather than copied, so later changes to it take effect.
        filterUserIds = ids == null ? new HashSet<String>() : ids;
        adapter.setUserIds(filterUserIds);
    }

    /** Told when the viewer replies to or chats with a user from their card. */
    public void setPrivateChatListener(RoomUserInfoBaseDialog.RoomUserInfoListener listener) {
        privateChatListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: with showCrowd true the page holds up to 100 users; with false, up to 50.
        final int count = showCrowd ? FULL_COUNT : SHORT_COUNT;
        request = LiveNetManager.getLiveUsers(roomId, 0, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> showUsers(response, count), error -> showUsers(null, count));
    }

    @Override
    protected void onStop() {
        if (request != null) {
            request.unsubscribe();
            // Nulled so that a second stop does nothing and the next start makes a fresh request.
            request = null;
        }
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    private void showUsers(HttpResponse<LiveUsersResultModel> response, int count) {
        LiveUsersResultModel result = response == null ? null : response.getData();
        List<UserModel> users = new ArrayList<>();
        int fetched = 0;
        // Only an answer with dm_error 0 and a users list is used; fetched counts every user
        // returned, filtered out or not, so the rule below sees the page size the server sent.
        if (result != null && result.dm_error == 0 && result.users != null) {
            fetched = result.users.size();
            for (UserModel user : result.users) {
                if (user != null && !filterUserIds.contains(String.valueOf(user.id))) {
                    users.add(user);
                }
            }
        }
        int total = result == null ? 0 : result.total;
        // The title shows the server's total, which also counts the users filtered out here.
        titleText.setText(getContext().getString(R.string.crowd_title, total));
        // Example: count 50, 50 users returned and a total of 80 adds the last row; 30 returned,
        // or a total of exactly 50, does not.
        if (fetched >= count && total > fetched) {
            UserModel tips = new UserModel();
            // A placeholder user with id -2 stands for the last row saying that only the first
            // users are listed; it carries no other user data.
            tips.id = -2;
            users.add(tips);
        }
        adapter.setData(users);
        adapter.notifyDataSetChanged();
    }

    private void openUserCard(UserModel user) {
        // The card needs an Activity; with any other context, a tap does nothing.
        if (!(hostContext instanceof Activity)) {
            return;
        }
        RoomUserInfoDialog card = new RoomUserInfoDialog((Activity) hostContext);
        card.bindUser(user, true, null, null);
        // Replies and chats from the card go to the listener set through setPrivateChatListener,
        // which is still null if none was set.
        card.setListener(privateChatListener);
        DialogShower.show(card);
    }
}
