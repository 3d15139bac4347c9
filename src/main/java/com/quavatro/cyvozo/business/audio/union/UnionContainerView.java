/*
 * Displays eight link seats for an audio room and keeps them in step with seat, user, love-value
 * and volume data. Data arrives through EventBus events, which are received while the view is
 * attached, or through direct calls. Three lists hold the shared state: linkInfos for users on
 * seats, linkSeats for seat numbers per display slot, and loveValues for score and hat per uid.
 * Display slots are 1-based and map to the 0-based index in linkUserViews, which initView fills in
 * layout order. Clicks on seats are forwarded to the registered UnionContainerListener.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.listener.AudioClubListener;
import com.quavatro.cyvozo.business.audio.club.entity.LinkSeatModel;
import com.quavatro.cyvozo.business.audio.club.event.LinkDataEvent;
import com.quavatro.cyvozo.business.audio.club.event.LinkSeatEvent;
import com.quavatro.cyvozo.business.audio.club.event.LoveValueEvent;
import com.quavatro.cyvozo.business.audio.club.event.UserUpdateEvent;
import com.quavatro.cyvozo.business.audio.club.msg.AudioLinkInfo;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.model.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.union.contract.UnionContainerListener;
import com.quavatro.cyvozo.business.audio.union.contract.UnionLinkSeatView;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.render.EmojiEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UnionContainerView extends CustomBaseViewLinear implements AudioClubListener, UnionLinkUserView.LinkUserClickListener {

    /**
     * Receives the seat clicks forwarded from the seat views; reset sets it to null, so clicks
     * after detach are dropped.
     */
    private UnionContainerListener eventListener;

    /**
     * Only its id is used, as the room id for the score request in getScoreList, so it must be set
     * before link data with users arrives.
     */
    private LiveModel liveModel;
    /**
     * Seat views in layout order, where index i shows display slot i+1; after reset clears it,
     * refreshes and lookups reach no view.
     */
    private List<UnionLinkSeatView> linkUserViews;
    private UnionLinkUserView linkUserView1;
    private UnionLinkUserView linkUserView2;
    private UnionLinkUserView linkUserView3;
    private UnionLinkUserView linkUserView4;
    private UnionLinkUserView linkUserView5;
    private UnionLinkUserView linkUserView6;
    private UnionLinkUserView linkUserView7;
    private UnionLinkUserView linkUserView8;

    /**
     * Users currently on seats, replaced as a whole by setLinkData.
     */
    private List<AudioLinkInfo> linkInfos = new ArrayList<>();
    /**
     * Seat models matched to display slots by getSeatIdBySlot to find each slot's seat number.
     */
    private List<LinkSeatModel> linkSeats = new ArrayList<>();
    /**
     * Per-uid score and hat, replaced as a whole by setLoveValues and matched to users by uid.
     */
    private List<MakeFriendAudiosLoveValue> loveValues = new ArrayList<>();

    public UnionContainerView(Context context) {
        super(context);
        // Only this constructor sets vertical orientation here; the two attribute-based
        // constructors do not.
        setOrientation(LinearLayout.VERTICAL);
    }

    public UnionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnionContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inke_union_container_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check stops a repeated attach from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering comes first, so no event reaches the view while reset clears its state.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        reset();
        super.onDetachedFromWindow();
    }

    public void setUnionContainerEventListener(UnionContainerListener eventListener) {
        this.eventListener = eventListener;
    }


    @Override
    protected void initView() {
        // Views are added in slot order, so list index i is display slot i+1 as slotToIndex
        // expects; refreshLinkUsers then fills them from any data already held.
        linkUserViews = new ArrayList<>();
        linkUserView1 = findViewById(R.id.linkUserView1);
        linkUserView1.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView1);

        linkUserView2 = findViewById(R.id.linkUserView2);
        linkUserView2.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView2);

        linkUserView3 = findViewById(R.id.linkUserView3);
        linkUserView3.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView3);

        linkUserView4 = findViewById(R.id.linkUserView4);
        linkUserView4.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView4);

        linkUserView5 = findViewById(R.id.linkUserView5);
        linkUserView5.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView5);

        linkUserView6 = findViewById(R.id.linkUserView6);
        linkUserView6.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView6);

        linkUserView7 = findViewById(R.id.linkUserView7);
        linkUserView7.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView7);

        linkUserView8 = findViewById(R.id.linkUserView8);
        linkUserView8.setiClickLinkUserView(this);
        linkUserViews.add(linkUserView8);
        refreshLinkUsers();

    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void reset() {
        // Each seat's speaking status is turned off before the list is cleared.
        for (UnionLinkSeatView linkSeatView : linkUserViews) {
            linkSeatView.setStatus(false);
        }
        if (linkUserViews != null && !linkUserViews.isEmpty()) {
            linkUserViews.clear();
        }
        if (!linkInfos.isEmpty()) {
            linkInfos.clear();
        }
        if (!linkSeats.isEmpty()) {
            linkSeats.clear();
        }
        if (!loveValues.isEmpty()) {
            loveValues.clear();
        }
        eventListener = null;
    }

    private void refreshLinkUsers() {
        if (linkInfos != null && linkUserViews != null && !linkUserViews.isEmpty()) {
            // isbusys marks which seats received a user in this pass, and hats collects each
            // occupied seat's hat by index.
            boolean[] isbusys = new boolean[linkUserViews.size()];
            SparseArray<String> hats = new SparseArray<>();
            for (int i = 0, isize = linkInfos.size(); i < isize; i++) {
                // Entries without a user are skipped, so their seats stay unmarked and are emptied
                // in the second pass.
                if (linkInfos.get(i).u == null) continue;
                // Example: dis_slt 3 gives index 2, the third seat view; a slot of 0 or less gives
                // a negative index and is ignored.
                int index = slotToIndex(linkInfos.get(i).dis_slt);
                if (index >= 0) {
                    UnionLinkSeatView linkUserView = linkUserViews.get(index);
                    linkUserView.setLinkInfo(linkInfos.get(i));
                    linkUserView.setLinkValueText(applyLoveValue(linkInfos.get(i)));
                    isbusys[index] = true;
                    hats.put(index, getHat(linkInfos.get(i)));
                }
            }


            // In the second pass, each seat gets its hat, or an empty string when none was
            // collected. Any seat not marked busy is cleared with a null link info, so seats
            // vacated since the last data become empty.
            for (int i = 0; i < linkUserViews.size(); i++) {
                linkUserViews.get(i).setHat(hats.get(i, ""));
                if (!isbusys[i]) {
                    linkUserViews.get(i).setLinkInfo(null);
                }
            }
        }
    }


    private void refreshPositionImages() {
        if (CollectionUtils.isEmpty(linkUserViews )) return;

        for (int i = 0, isize = linkUserViews.size(); i < isize; i++) {
            UnionLinkSeatView linkUserView = linkUserViews.get(i);
            if (linkUserView == null) continue;
            // Slots are 1-based, so view index 0 looks up slot 1.
            int seat = getSeatIdBySlot(i + 1);
            AppLogger.logf("refreshPositionImage dis_slot:%s:seat:%s", i, seat);
            linkUserView.setSeatNumber(seat);
        }
    }

    /**
     * Returns the self field of the first seat model whose dis_slt equals slot, or 0 when there
     * are no seats or no match.
     */
    private int getSeatIdBySlot(int slot) {
        if (CollectionUtils.isEmpty(linkSeats)) return 0;
        for (int i = 0, isize = linkSeats.size(); i < isize; i++) {
            LinkSeatModel linkSeatModel = linkSeats.get(i);
            if (linkSeatModel != null && linkSeatModel.dis_slt == slot) {
                return linkSeatModel.self;
            }
        }
        return 0;
    }

    /**
     * Writes the matching uid's score into linkInfo.love_value, so the value stays on the info
     * object; without a match, the previous love_value is returned unchanged. Example: loveValues
     * holds uid 42 with score 7, so a user with id 42 gets love_value 7.
     */
    private int applyLoveValue(AudioLinkInfo linkInfo) {
        for (MakeFriendAudiosLoveValue loveValue : loveValues) {
            if (loveValue.getUid() == linkInfo.u.id) {
                linkInfo.love_value = loveValue.getScore();
                return linkInfo.love_value;
            }
        }
        return linkInfo.love_value;
    }

    /**
     * Returns the hat of the first love value whose uid matches, or an empty string when none
     * does.
     */
    private String getHat(AudioLinkInfo linkInfo) {
        for (MakeFriendAudiosLoveValue loveValue : loveValues) {
            if (loveValue.getUid() == linkInfo.u.id) {
                return loveValue.getHat();
            }
        }
        return "";
    }

    @Override
    public void onHeadClick(AudioLinkInfo linkInfo, int index) {
        if (eventListener != null) {
            eventListener.onHeadClick(linkInfo, index);
        }
    }

    @Override
    public void onUserInfoClick(AudioLinkInfo linkInfo) {
        if (eventListener != null) {
            eventListener.onUserInfoClick(linkInfo);
        }
    }

    @Override
    public void onEmptySeatClick(int index) {
        if (eventListener != null) {
            eventListener.onEmptySeatClick(index);
        }
    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so the view updates it triggers run
     * on the UI thread.
     */
    public void onEventMainThread(LinkDataEvent event) {
        setLinkData(event.linkInfos, event.linkSeats);
    }

    public void setLinkData(List<AudioLinkInfo> linkInfoList, List<LinkSeatModel> linkSeats) {
        //设置座位信息
        setLinkSeats(linkSeats);
        // Seat numbers are refreshed before the user list is checked, so they update even when the
        // list is empty.
        refreshPositionImages();
        // A null or empty user list clears every seat without requesting scores.
        if (CollectionUtils.isEmpty(linkInfoList)) {
            linkInfos.clear();
            refreshLinkUsers();
            return;
        }
        linkInfos.clear();
        linkInfos.addAll(linkInfoList);
        // The score request is asynchronous: refreshLinkUsers below draws with the love values
        // already held, and setLoveValues redraws when the response arrives.
        getScoreList();
        refreshLinkUsers();
    }

    /**
     * Replaces the seat list as a whole; the argument must not be null because addAll is called on
     * it directly.
     */
    private void setLinkSeats(List<LinkSeatModel> linkSeats) {
        this.linkSeats.clear();
        this.linkSeats.addAll(linkSeats);
    }

    public void onEventMainThread(LinkSeatEvent event) {
        onVolumeChange(event.linkInfo, event.volume);
    }

    /**
     * Finds the first link info whose user id matches and sets that seat's speaking status. A
     * muted user (mute 1) shows off; otherwise the seat shows on only when vol exceeds 50.
     * Example: vol 60 turns it on and vol 50 turns it off.
     */
    @Override
    public void onVolumeChange(AudioLinkInfo linkInfo, int vol) {
        for (int i = 0; i < linkInfos.size(); i++) {
            if (linkInfos.get(i).u == null) continue;
            if (linkInfos.get(i).u.id == linkInfo.u.id) {
                int index = slotToIndex(linkInfos.get(i).dis_slt);
                if (index < 0) break;
                if (linkInfos.get(i).mute == 1) {
                    linkUserViews.get(index).setStatus(false);
                    break;
                } else {
                    if (vol > 50) {
                        linkUserViews.get(index).setStatus(true);
                    } else {
                        linkUserViews.get(index).setStatus(false);
                    }
                    break;
                }
            }
        }

    }

    public void onEventMainThread(UserUpdateEvent event) {
        updateUserById(event.uid, event.score);
    }

    /**
     * Passes the score to the first seat whose current link info has this uid, and stops there.
     */
    private void updateUserById(int uid, int score) {
        for (UnionLinkSeatView linkUserView : linkUserViews) {
            if (linkUserView.getLinkInfo() != null && linkUserView.getLinkInfo().u.id == uid) {
                linkUserView.showBreathLight(score);
                break;
            }
        }
    }

    /**
     * Fetches scores for this room and the current user. A failed request or a null result leaves
     * the love values as they were.
     */
    private void getScoreList() {
        AppLogger.log("ClubLogger_AudioClubMessageObserve getScoreList--->");
        LiveNetManager.getMakeFriendAudiosScore(new HttpCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        handleScore((HttpResponse<MakeFriendAudiosScoreEvent>) baseResponse);
                    }

                    @Override
                    public void onFail(int i, String s) {

                    }

                    public void handleScore(HttpResponse<MakeFriendAudiosScoreEvent> response) {
                        MakeFriendAudiosScoreEvent scoreEvent = response.getResult();
                        if (scoreEvent != null) {
                            setLoveValues(scoreEvent.getScore());
                        }
                    }

                }, liveModel.id, UserManager.getInstance().getUid())
                .subscribe(new DefaultSubscriber("MakeFriendContainerView-->getScoreList"));
    }

    public void onEventMainThread(LoveValueEvent event) {
        setLoveValues(event.loveValues);
    }

    /**
     * A null list just clears all love values; in both cases the seats are redrawn so hats and
     * values match the new list.
     */
    public void setLoveValues(List<MakeFriendAudiosLoveValue> loveValues) {
        this.loveValues.clear();
        if (loveValues != null) {
            this.loveValues.addAll(loveValues);
        }
        AppLogger.log("ClubLogger_AudioClubMessageObserve update love--->" + this.loveValues.size() + "    " + this.loveValues.toString());
        refreshLinkUsers();
    }

    public void showEmoji(EmojiEntity emoji) {
        if (linkInfos == null) {
            return;
        }
        // Plays the emoji on each seat that currently has a user and a non-negative index.
        for (int i = 0, isize = linkInfos.size(); i < isize; i++) {
            if (linkInfos.get(i).u == null) continue;
            int index = slotToIndex(linkInfos.get(i).dis_slt);
            if (index >= 0) {
                UnionLinkSeatView linkUserView = linkUserViews.get(index);
                linkUserView.showEmoji(emoji);
            }
        }
    }

    /**
     * Display slots start at 1 while list indices start at 0.
     */
    private int slotToIndex(int slot) {
        return slot - 1;
    }
}
