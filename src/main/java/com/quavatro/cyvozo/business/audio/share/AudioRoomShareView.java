/*
 * Builds the sheet opened from an audio room: one horizontal row of share targets and a second row
 * of room-management actions, each a SelectableValue whose refresh() asks the DialogCloseListener
 * to close and then runs its action. The host calls the setters and then show(), which reads the
 * share template, rebuilds both rows for the user's current role and slides the sheet in.
 * hideWithAnimation() slides the items out in reverse order and reports onDialogClosed when the
 * whole sheet has left. Notice, share and go-to-my-room actions go to the notice presenter,
 * ShareHelper and the create-live presenter, whose results come back through the NoticeView and
 * CreateLiveView callbacks. The host's dismissal lands in onDismiss, which posts the room-exit
 * event only if the exit item was chosen.
 */
package com.quavatro.cyvozo.business.audio.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.analytics.AnalyticsReporter;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.listener.BaseShareListener;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.club.AudioClubManager;
import com.quavatro.cyvozo.business.audio.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.AudioRoleHelper;
import com.quavatro.cyvozo.business.audio.event.AudioRoomLockEvent;
import com.quavatro.cyvozo.business.audio.event.AudioRoomSettingEvent;
import com.quavatro.cyvozo.business.audio.share.presenter.AudioRoomNoticeContract;
import com.quavatro.cyvozo.business.audio.share.presenter.AudioRoomNoticePresenter;
import com.quavatro.cyvozo.business.room.manager.CurrentRoomManager;
import com.quavatro.cyvozo.business.room.ui.event.RoomExitEvent;
import com.quavatro.cyvozo.common.plugin.model.FromEntity;
import com.quavatro.cyvozo.common.plugin.model.FromRegistry;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.widget.dialog.BottomItemSheetDialog;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.createroom.CreateLivePresenter;
import com.quavatro.cyvozo.createroom.CreateLiveView;
import com.quavatro.cyvozo.mechanism.AudioEngineManager;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.RoomEvent;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.image.ImageLoader;
import com.quavatro.cyvozo.mechanism.log.LiveEventTracker;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;
import com.quavatro.cyvozo.mechanism.newshare.ShareStrings;
import com.quavatro.cyvozo.mechanism.newshare.entity.MarksModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.ShareTitleBlockModel;
import com.quavatro.cyvozo.mechanism.newshare.entity.TipsModel;
import com.quavatro.cyvozo.mechanism.newshare.template.TemplateManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WxShareManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveFansPushClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNotifyFansClick;
import com.quavatro.cyvozo.stats.AppStartStats;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the view for two presenters at once. The notice presenter reports fan counts and invite
 * results, and the create-live presenter reports the outcome of going to the user's own room. It
 * also acts as the dismiss listener, so the hosting dialog must register it for the exit-room flow
 * to work.
 */
public class AudioRoomShareView extends CustomBaseViewRelative implements
DialogInterface.OnDismissListener, View.OnClickListener, AudioRoomNoticeContract.NoticeView,
CreateLiveView {

    /**
     * Held weakly so the sheet does not keep an Activity alive. onDismiss clears it, and after
     * that getCtx() returns null, which turns the report and go-to-my-room actions into no-ops.
     */
    private WeakReference<Context> contextRef;
    RecyclerView shareList;
    RecyclerView managerList;
    private LiveModel liveModel;
    private DialogCloseListener closeListener;
    /**
     * When true, the manager row is hidden and buildManagerItems returns nothing. setHideAction
     * may be called before or after initViews, and both paths apply the visibility.
     */
    private boolean hideAction = false;
    private ObjectAnimator flipOutAnimator;
    private ObjectAnimator flipInAnimator;
    /**
     * A positive value, together with a non-empty subtitle, is what starts the endless subtitle /
     * come-from flip after the sheet has slid in.
     */
    private int comeFromShareCount;
    private TextView subtitleView;
    private TextView comeFromView;
    /**
     * Banner from TemplateManager. It is set on every show(). A non-null value disables the
     * subtitle flip, even when its img or url is empty.
     */
    private ShareTitleBlockModel shareBlock;
    private SimpleDraweeView entryImage;
    /**
     * Remembered copy of the tip text, so animateSubtitleFlip can put it back after the come-from
     * text has replaced what the subtitle shows.
     */
    private String subtitleText;
    private TextView roomTitleView;
    private boolean recordMode;
    private String enterSource;
    private AudioRoomNoticeDialog noticeDialog;
    private AudioRoomNoticePresenter noticePresenter;
    /**
     * Tells onNoticeCountUpdated which title format to use: 0 for the room-fans notice, 1 for the
     * favorite push, and -1 once the matching dialog has been dismissed.
     */
    private int noticeType;
    /**
     * Set only by the exit-room item and read in onDismiss. initViews resets it, so the flag never
     * carries over from an earlier inflation of the layout.
     */
    private boolean roomExited = false;
    /**
     * Used only by the go-to-my-room confirm. Its tryCreateLive result arrives later through
     * showLiveCreated, showError or showToast.
     */
    private CreateLivePresenter exitController;

     /**
      * The host implements this interface. onCloseRequested is sent as soon as an item is tapped,
      * with true from every item here. onDialogClosed is sent only after the slide-out animation
      * ends, so the host can wait for it before tearing the sheet down.
      */
     public interface DialogCloseListener {
        void onDialogClosed();
        void onCloseRequested(boolean hideParent);
    }

    /**
     * Only this constructor creates the two presenters and attaches the notice view, so code paths
     * that use them rely on the sheet being built with this constructor.
     */
    public AudioRoomShareView(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        exitController = new CreateLivePresenter(this, FromRegistry.INSTANCE.getShare());
        noticePresenter = new AudioRoomNoticePresenter();
        noticePresenter.attachView(this);
    }

    public AudioRoomShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_share_new;
    }

    @Override
    protected void initViews() {
        // Clearing the exit flag here means a re-inflated sheet does not post a stale
        // RoomExitEvent on its next dismissal.
        roomExited = false;
        roomTitleView = findViewById(R.id.tv_share_room_title);
        subtitleView = findViewById(R.id.tv_share_room_subtitle);
        comeFromView = findViewById(R.id.tv_share_room_come_from);
        entryImage = findViewById(R.id.im_share_activity_entry);
        entryImage.setOnClickListener(this);

        shareList = findViewById(R.id.share_icon_list);
        // Each list gets its adapter with the items valid at inflation time. show() later swaps in
        // fresh items, because roles and mic state can change between inflation and display.
        setupList(shareList, Type.SHARE);

        managerList = findViewById(R.id.manager_icon_list);
        setupList(managerList, Type.MANAGER);
        // This applies a hideAction value that was set before the views existed. setHideAction
        // covers the case where it is set afterwards.
        managerList.setVisibility(hideAction ? View.GONE : View.VISIBLE);
    }

    /**
     * Both rows scroll sideways. The Type chosen here decides the item set and, through the
     * adapter, which item layout gets inflated. A missing RecyclerView is skipped silently.
     */
    private void setupList(RecyclerView recyclerView, Type listType) {
            if (recyclerView == null) return;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            ShareItemAdapter adapter = new ShareItemAdapter(getItemsForType(listType), listType);
            recyclerView.setAdapter(adapter);
    }

    /**
     * The template must be bound first, because ShowAnimationListener reads shareBlock and the
     * subtitle text when the slide-in ends. The manager row is refreshed only when it is shown.
     */
    public void show() {
        bindTemplateData();
        ((ShareItemAdapter)shareList.getAdapter()).setItems(buildShareItems());
        if (!hideAction) {
           ((ShareItemAdapter)managerList.getAdapter()).setItems(buildManagerItems());
        }
        Animation animation = AnimationUtils.loadAnimation(
            getContext(),
            R.anim.push_bottom_in);
        // The listener's start callback begins the per-item slide-ins, offset by this animation's
        // duration. Its end callback may begin the subtitle flip.
        animation.setAnimationListener(new ShowAnimationListener());
        // Fill-before applies the animation's starting transform during any start offset, so the
        // sheet does not appear at rest for a moment before it slides.
        animation.setFillBefore(true);
        startAnimation(animation);
    }

    /**
     * Used only at setup. The switch covers both enum values; any other value would return an
     * empty list.
     */
    private List<SelectableValue> getItemsForType(Type type) {
        List<SelectableValue> items = new ArrayList<>();
        switch (type) {
            case SHARE:
               items.addAll(buildShareItems());
               break;
            case MANAGER:
               items.addAll(buildManagerItems());
               break;
        }
        return items;
    }

    public void setEnter(String enterSource) {
        this.enterSource = enterSource;
    }

    public void setRecord(boolean recordMode) {
        this.recordMode = recordMode;
    }

    /**
     * Only the activity banner is handled. A tap before a template banner was bound does nothing,
     * because shareBlock is still null.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_share_activity_entry:
                if (shareBlock == null) {
                    return;
                }

                RequestParams params = new RequestParams(shareBlock.url);
                // The empty string is passed as the WebKitParam title; the page address comes from
                // the template's url.
                WebKitParam info = new WebKitParam("", params);
                InKeWebActivity.openLink(getContext(), info);
                break;

            default:
                break;
        }
    }

    /**
     * Collects only the child views the RecyclerViews currently have laid out, so items scrolled
     * off-screen are not animated. Manager children are skipped while that row is hidden.
     */
    private List<View> getAnimViews() {
        List<View> allView = new ArrayList<>();

        for (int i = 0; i < shareList.getChildCount(); i++) {
            allView.add(shareList.getChildAt(i));
        }
        if (!hideAction) {
            for (int i = 0; i < managerList.getChildCount(); i++) {
                allView.add(managerList.getChildAt(i));
            }
        }
        return allView;
    }

    /**
     * Gives each item its own slide-in, staggered by 50 ms after the given delay. With a 300 ms
     * delay and three items, they start at 300, 350 and 400 ms, so the items follow the sheet in
     * one after another.
     */
    private void animateViewsIn(long delay) {
        List<View> all = getAnimViews();

        if (all.isEmpty()) {
            return;
        }

        for (View v: all) {
            Animation animation = AnimationUtils.loadAnimation(
                getContext(),
                R.anim.push_bottom_in);

            animation.setFillBefore(true);
            animation.setStartOffset(delay);
            // Fill-after keeps each item at its final position rather than snapping back when its
            // animation ends.
            animation.setFillAfter(true);
            v.startAnimation(animation);
            delay += 50;
        }
    }

    /**
     * Plays the slide-in backwards. Items leave last-first, and the whole sheet goes only after
     * the last item has started.
     */
    private void animateViewsOut() {
        List<View> all = getAnimViews();

        if (all.isEmpty()) {
            return;
        }

        // Reversing makes the rightmost manager item leave first and the first share item leave
        // last.
        Collections.reverse(all);

        // Offsets run 10, 60, 110 ms and so on. With three items, the sheet's own slide-out starts
        // at 160 ms, which is the value of delay after the loop.
        long delay = 10;
        for (View v: all) {
            Animation animation = AnimationUtils.loadAnimation(
                getContext(),
                R.anim.push_bottom_out);
            animation.setStartOffset(delay);
            animation.setFillAfter(true);
            v.startAnimation(animation);
            delay += 50;
        }

        final Animation animation = AnimationUtils.loadAnimation(
            getContext(),
            R.anim.push_bottom_out);
        // Only the sheet's own animation carries the close listener, so onDialogClosed fires once,
        // after the last item has started leaving and the sheet itself is gone.
        animation.setAnimationListener(new CloseAnimationListener());
        animation.setStartOffset(delay);
        animation.setFillAfter(true);

        startAnimation(animation);
    }

    private class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // Passing the sheet's duration as the base offset means no item starts moving before
            // the sheet has finished sliding in.
            animateViewsIn(animation.getDuration());
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // With a template banner in place, the subtitle stays still and no flip loop is
            // started.
            if (shareBlock != null) {
                return;
            }
            // The flip needs both pieces of text: the subtitle's tip text and a positive come-from
            // count to alternate with it.
            if (!TextUtils.isEmpty(subtitleView.getText().toString())
                && comeFromShareCount > 0) {
                animateSubtitleFlip();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class CloseAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The listener may be null after detach, because onDetachedFromWindow drops it. An
            // animation that ends late then does nothing.
            if (closeListener != null) {
                closeListener.onDialogClosed();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public void setCurrLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setComeFromShareCount(int comeFromShareCount) {
        this.comeFromShareCount = comeFromShareCount;
    }

    public void setOnDialogCloseListener(DialogCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * May be called before inflation, when managerList is still null. In that case only the flag
     * is stored, and initViews and show() apply it later.
     */
    public void setHideAction(boolean shouldHideAction) {
        this.hideAction = shouldHideAction;
        if (managerList != null) {
            managerList.setVisibility(hideAction ? View.GONE : View.VISIBLE);
        }
    }

    public void hideWithAnimation() {
        animateViewsOut();
    }

    public enum Type {
        SHARE,
        MANAGER
    }

    /**
     * The list always contains the hall, QR code, WeChat, Moments, Qzone and QQ entries in that
     * order. A notify entry is added second, but only for owners, managers or users on the mic.
     * Each action reads liveModel directly, so setCurrLiveModel must be called before any item is
     * tapped.
     */
    private ArrayList<SelectableValue> buildShareItems() {
        ArrayList<SelectableValue> items = new ArrayList<>();
        items.add(new SelectableValue(
            ResourceUtils.getString(R.string.share_to_hall),
            R.drawable.share_tohall_selector) {
            @Override
            public void refresh() {
                closeDialog();
                pushToHomePage();
            }
        });

        // The role checks run when the list is built, which is why show() rebuilds the list rather
        // than reusing the one made in initViews.
        if (AudioRoleHelper.isOwner() || AudioRoleHelper.isManager()
            || AudioClubManager.getInstance().isOnMic()) {
            items.add(new SelectableValue(
                ResourceUtils.getString(R.string.share_notify),
                R.drawable.share_notify_selector) {
                @Override
                public void refresh() {
                    closeDialog();
                    // The dialog is asked to close before the lock check, so a locked room shows
                    // the toast with the sheet already going away.
                    if (liveModel.isLock) {
                        ToastDispatcher.show(getResources().getString(R.string.favorite_forbidden_notify));
                        return;
                    }
                    BottomItemSheetDialog dialog = new BottomItemSheetDialog(
                        getContext());
                    List<BottomItemSheetDialog.SheetItem> items = new ArrayList<>();
                    final String rNotify = getContext().getResources().getString(R.string.share_sheet_item_notify_room);
                    final String mNotify = getContext().getResources().getString(R.string.share_sheet_item_notify_mine);
                    // An owner or manager who is also on the mic gets both sheet entries. A user
                    // on the mic who has neither role gets only the personal-fans entry.
                    if (AudioRoleHelper.isOwner() || AudioRoleHelper.isManager()) {
                        items.add(new BottomItemSheetDialog.SheetItem(rNotify,
                                            0xff007aff));
                    }
                    if (AudioClubManager.getInstance().isOnMic()) {
                        items.add(new BottomItemSheetDialog.SheetItem(mNotify, 0xff007aff));
                    }
                    // The picked entry is told apart by its label text. The dialog opens first and
                    // the presenter request follows, so the dialog exists when
                    // onNoticeCountUpdated runs.
                    dialog.setItems(items, (text) -> {
                        if (rNotify.equals(text)) {
                            showFavoriteNoticeDialog();
                            noticePresenter.loadFavoriteNoticeInfo(liveModel.id);
                        } else if (mNotify.equals(text)) {
                            showNoticeRoomFansDialog();
                            noticePresenter.loadFansNoticeInfo();
                        }});
                    dialog.show();
                }
            });
        }

        items.add(new SelectableValue(
            ResourceUtils.getString(R.string.share_qr_code),
            R.drawable.pop_share_qrcode) {
            @Override
            public void refresh() {
                closeDialog();
                shareLiveCode();
                // The show id is turned into a string by concatenation, so it appears as its
                // decimal text.
                AnalyticsReporter.reportShare("qrCode", "" + liveModel.show_id);
            }
        });

        items.add(new SelectableValue(
            ResourceUtils.getString(R.string.share_wechat),
            R.drawable.share_wechat_selector) {
            @Override
            public void refresh() {
                closeDialog();
                shareToWeixin();
                AnalyticsReporter.reportShare("weixin", "" + liveModel.show_id);
            }
        });

        items.add(new SelectableValue(ResourceUtils.getString(R.string.share_friendcircle),
            R.drawable.share_wechat_quan_selector) {
            @Override
            public void refresh() {
                closeDialog();
                shareToWeixinCircle();
                AnalyticsReporter.reportShare("friend_circle", "" + liveModel.show_id);
            }
        });

        items.add(new SelectableValue(ResourceUtils.getString(R.string.share_qqzone),
            R.drawable.share_qq_zone_selector) {
            @Override
            public void refresh() {
                closeDialog();
                shareToQzone();
                AnalyticsReporter.reportShare("qq_zone", "" + liveModel.show_id);
            }
        });

        items.add(new SelectableValue(ResourceUtils.getString(R.string.share_qq),
            R.drawable.share_qq_selector) {
            @Override
            public void refresh() {
                closeDialog();
                shareToQq();
                AnalyticsReporter.reportShare("qq", "" + liveModel.show_id);
            }
        });
        return items;
    }

    /**
     * Returns an empty list while actions are hidden. Otherwise it always returns three items: a
     * room item (set-room for the owner, go-to-my-room for others), a lock item for the owner or a
     * manager with report for everyone else, and finally exit-room.
     */
    private ArrayList<SelectableValue> buildManagerItems() {
        ArrayList<SelectableValue> items = new ArrayList<>();
        if (hideAction) {
            return items;
        }

        if (AudioRoleHelper.isOwner()) {
            items.add(new SelectableValue(
                ResourceUtils.getString(R.string.share_set_room),
                R.drawable.share_my_room_info_selector) {
                @Override
                public void refresh() {
                    closeDialog();
                    openRoomEditor();
                }
            });
        } else {
            items.add(new SelectableValue(
                ResourceUtils.getString(R.string.share_goto_myroom),
                R.drawable.share_my_room_selector) {
                @Override
                public void refresh() {
                    closeDialog();
                    confirmExitRoom();
                }
            });
        }

        if (AudioRoleHelper.isOwner() || AudioRoleHelper.isManager()) {
            items.add(new SelectableValue(
                ResourceUtils.getString(R.string.share_room_lock),
                R.drawable.share_set_room_selector) {
                @Override
                public void refresh() {
                    closeDialog();
                    postRoomLockEvent();
                }
            });
        } else {
            items.add(new SelectableValue(
                ResourceUtils.getString(R.string.share_report),
                R.drawable.share_report_selector) {
                @Override
                public void refresh() {
                    closeDialog();
                   // The report flow needs the Activity held by the weak reference. Once onDismiss
                   // has cleared it, tapping report does nothing.
                   if (getCtx() != null) {
                        reportRoom((Activity)getCtx(), true,
                            liveModel.id,
                            liveModel.creator.id);
                      }
                    }
                });
        }

        items.add(new SelectableValue(
            ResourceUtils.getString(R.string.share_exit_room),
            R.drawable.share_exit_room_selector) {
            @Override
            public void refresh() {
                // The flag is set before the close request, so it is already true when the host's
                // dismissal reaches onDismiss.
                roomExited = true;
                closeDialog();
            }
        });

        return items;
    }

    /**
     * The host must register this view as the dialog's dismiss listener. Without it, choosing
     * exit-room posts no RoomExitEvent and the weak context is never cleared.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (roomExited) {
            // left room, notify the room interface to close
            EventBus.getDefault().post(new RoomExitEvent());
        }
        if (contextRef != null) {
            contextRef.clear();
        }
    }

    /**
     * Every item tap passes true here, so the host is always told to close its parent as well.
     */
    private void closeDialog() {
        notifyCloseListener(true);
    }

    private void notifyCloseListener(boolean shouldCloseParent) {
        if (closeListener != null) {
            closeListener.onCloseRequested(shouldCloseParent);
        }
    }

    /**
     * The checks run in order: someone must sit on a seat, the user must be a manager, the owner
     * or on the mic, and the room must not be locked. Each failure shows its own toast and stops.
     * The view's context must be an Activity for the final cast to succeed.
     */
    private void pushToHomePage() {
        if (liveModel == null) {
            return;
        }
        if (!ClubManager.getInstance().hasUserOnSeat()) {
            ToastDispatcher.show("房间座位有人时才可以发布到首页");
            return;
        }
        if (!AudioRoleHelper.isManager() &&
                !AudioRoleHelper.isOwner() && !AudioClubManager.getInstance().isOnMic()) {
            ToastDispatcher.show("只有麦上用户可以发布到首页");
            return;
        }
        if (liveModel.isLock) {
            ToastDispatcher.show(getResources().getString(R.string.favorite_forbidden_push));
            return;
        }
        DMGT.postRoomEvent((Activity) getContext(), liveModel);
    }

    private void showNoticeRoomFansDialog() {
        if (liveModel == null) {
            return;
        }
        // Type 0 selects the room-fans title format when the count arrives. The presenter's
        // loadFansNoticeInfo call is made by the caller right after this dialog is shown.
        noticeType = 0;
        noticeDialog = new AudioRoomNoticeDialog(getContext());
        noticeDialog.setTitleText(getContext().getResources().getString(R.string.share_notify_room_fans_title));
        // This is only a starting state. onNoticeCountUpdated overwrites it with the status the
        // presenter returns.
        noticeDialog.setState(3);
        noticeDialog.setOnConfirmClickListener(this::onNotifyFansConfirm);
        noticeDialog.setOnDismissListener(this::onNoticeDialogDismiss);
        noticeDialog.show();
    }

    /**
     * The tap is tracked and the fans notification is sent for the current room. Then the dialog
     * is dismissed, which, through the dismiss listener, resets noticeType and clears
     * noticeDialog.
     */
    private void onNotifyFansConfirm(View v) {
        TrackNotifyFansClick track = new TrackNotifyFansClick();
        Trackers.getInstance().sendTrackData(track);
        if (noticePresenter != null) {
            noticePresenter.notifyFans(liveModel.id);
        }
        noticeDialog.dismiss();
    }

    /**
     * The identity check makes sure that a late dismissal of an older dialog does not wipe out the
     * state of the dialog currently shown.
     */
    private void onNoticeDialogDismiss(DialogInterface dialog) {
        if (dialog == noticeDialog) {
            this.noticeType = -1;
            noticeDialog = null;
        }
    }

    private void showFavoriteNoticeDialog() {
        if (liveModel == null) {
            return;
        }
        // Type 1 selects the favorite title format. The share tracker records the opening of this
        // dialog under the fans channel.
        noticeType = 1;
        noticeDialog = new AudioRoomNoticeDialog(getContext());
        noticeDialog.setTitleText(getContext().getResources().getString(R.string.share_notify_favorite_title));
        noticeDialog.setState(5);
        noticeDialog.setOnConfirmClickListener(this::onFavoritePushConfirm);
        noticeDialog.setOnDismissListener(this::onFavoriteDialogDismiss);
        noticeDialog.show();
        ShareTracker.trackShareAction(recordMode ? "radio_record" : "radio",
            enterSource,
            liveModel.id,
            liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id),
            ShareTracker.getRole(liveModel, AudioEngineManager.getInstance().isAdmin()),
            "fans", "0");
    }

    /**
     * Like the fans confirm, but the tracked event carries the room id and the presenter pushes to
     * favorites rather than notifying fans.
     */
    private void onFavoritePushConfirm(View v) {
        TrackLiveFansPushClick track = new TrackLiveFansPushClick();
        track.live_id = liveModel.id;
        Trackers.getInstance().sendTrackData(track);
        noticePresenter.pushToFavorites(liveModel.id);
        noticeDialog.dismiss();
    }

    private void onFavoriteDialogDismiss(DialogInterface dialog) {
        if (dialog == noticeDialog) {
            this.noticeType = -1;
            noticeDialog = null;
        }
    }

    @Override
    public void onInviteResult(boolean success, String tip) {
        if (!success) {
           ToastDispatcher.show(tip);
        } else {
           ToastDispatcher.show("邀请成功");
        }
    }

    @Override
    public void onInviteRoomResult(boolean success, String tip) {
        if (!success) {
           ToastDispatcher.show(tip);
        } else {
           ToastDispatcher.show("邀请成功");
        }
    }

    /**
     * Results are dropped on failure or when no notice dialog is open. Otherwise the dialog shows
     * allFans as its count and activityFans in the title. For example, activityFans 12 with
     * noticeType 0 puts 12 into the room-fans title format.
     */
    @Override
    public void onNoticeCountUpdated(boolean success, int allFans, int activityFans, int status) {
        if (!success) {
            return;
        }
        if (noticeDialog != null) {
            noticeDialog.setFansCount(allFans);
            if (noticeType == 0) {
                noticeDialog.setTitleText(String.format(getContext().getString(R.string.share_notify_room_fans_title_num),
                activityFans));
            } else if (noticeType == 1) {
                noticeDialog.setTitleText(String.format(getContext().getString(R.string.share_notify_favorite_title_num),
                activityFans));
            }
            noticeDialog.setState(status);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
    /**
     * Only the room creator can open settings. The event is posted for the room screen to handle.
     */
    public void openRoomEditor() {
        if (liveModel != null && liveModel.isCreator()) {
            EventBus.getDefault().post(new AudioRoomSettingEvent(liveModel));
        }
    }

    /**
     * The role check repeats the one made when the list was built, so a role lost while the sheet
     * was open stops the lock event from being posted.
     */
    private void postRoomLockEvent() {
        if (liveModel == null) return;
        boolean canLock = AudioRoleHelper.isOwner() ||
                                      AudioRoleHelper.isManager();
        if (!canLock) return;
        EventBus.getDefault().post(new AudioRoomLockEvent(liveModel));
    }

    /**
     * After the user confirms, tryCreateLive asks the create-live presenter for the user's own
     * room. Its answer returns through showLiveCreated, showError or showToast.
     */
    private void confirmExitRoom() {
        if (getCtx() == null) {
            return;
        }
        DialogHelper.showConfirmDialog(getCtx(),
               "",
               "确定回自己的房间吗？",
              "取消",
               "确定",
              -1,
               getResources().getColor(R.color.inke_color_1),
              new InkeAlertDialog.AlertDialogListener() {

                    @Override
                    public void onCancelClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                        if (exitController != null) {
                            exitController.tryCreateLive();
                        }
                    }
                });
    }

    /**
     * The first confirm only guards the action. The report dialog itself, with its reasons, comes
     * from startReport.
     */
    protected void reportRoom(final Activity activity, final boolean isAudio,
            final String liveId, final int targetId) {
        String title = "";
        DialogHelper.showSimpleConfirmDialog(activity,
                title,
                "你确认要举报该房间吗？",
                "取消",
                "确认举报",
                new InkeAlertDialog.AlertDialogListener() {

                    @Override
                    public void onCancelClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(InkeAlertDialog dialog) {
                        dialog.dismiss();
                        startReport(activity, isAudio, liveId, targetId);
                    }
                });
    }

    /**
     * Matches the report dialog's dismiss callback, so closing that dialog also slides this sheet
     * out.
     */
    private void hideAfterDismiss(DialogInterface dialog) {
        hideWithAnimation();
    }

    protected void startReport(final Activity activity, final boolean isAudio,
            final String liveId, final int targetId) {
        // The reasons come from the current room manager for the audio or non-audio case. The
        // "room" argument and the dismiss callback are passed through unchanged.
        DMGT.showReportDialog(activity, isAudio,
                targetId,
                liveId,
                CurrentRoomManager.getInstance().getReportReasons(isAudio),
                this::hideAfterDismiss, "room");
    }

    @Override
    public void showError(int code, String msg) {
        // Code -1, or a missing message, is replaced by the generic create-room failure text. For
        // example, (-1, "busy") shows the generic text, while (5, "busy") shows "busy".
        msg = (TextUtils.isEmpty(msg) || code == -1) ?
                    ResourceUtils
                            .getString(R.string.live_createroom_failure) :
                    msg;
        ToastDispatcher.show(msg);
    }

    @Override
    public void showLiveCreated(LiveModel liveModel, FromEntity fromEntity) {
        // The model is tagged with the share-my-room source before it is posted, so whoever
        // receives the RoomEvent sees where the entry came from.
        liveModel.fromEntity = FromRegistry.INSTANCE.getShareMy();
        EventBus.getDefault().post(new RoomEvent(1, liveModel));
        // The view is tracked only when the creator is known, because the tracker needs the
        // creator's id. The start statistic is recorded either way.
        if (liveModel != null && liveModel.creator != null) {
            LiveEventTracker.sendLiveView(
                    liveModel.id, liveModel.creator.id,
                    FromRegistry.INSTANCE.getRoomMoreMyRoom().getTracker(),
                    liveModel.live_type, "click",
                    "" + liveModel.show_id
            );
        }
        AppStartStats.record(liveModel.id, fromEntity);
    }

    @Override
    public void showToast(String msg) {
        // An empty message shows nothing. Any other message opens a tip dialog whose single button
        // only dismisses it.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        DialogHelper.showTipDialog(
                getContext(),
                ResourceUtils.getString(R.string.tip),
                msg,
                ResourceUtils.getString(R.string.known),
                AudioRoomShareView::dismissDialog
        );
    }

    private static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }

    public BaseShareListener shareListener = new
    BaseShareListener() {
        @Override
        public void onShareStart(ShareTarget target) {


        }

        @Override
        public void onShareResponse(ShareTarget target, String response) {


        }

        // Event 200 leads to the success report, 201 to the cancel report and 202 to the failure
        // report; any other event is ignored. The share-start and response callbacks do nothing.
        @Override
        protected void onShareEvent(ShareTarget target, int event, Throwable error) {
            switch (event) {

                case 200:


                    onShareSuccess(target, event);

                    break;
                case 201:


                    onShareCancel(target);
                    break;
                case 202:


                    onShareFailed(target, event, error);
                    break;
                default:
                    break;
            }

        }

        // QZONE and QQ report under separate codes with a success text. Both WeChat targets share
        // one code and send no text.
        private void onShareSuccess(ShareTarget target, int result) {
            if (target == ShareTarget.QZONE) {
                EventCenter.getInstance().report(50003, 1, 0, "分享成功");
            } else if (target == ShareTarget.QQ) {
                EventCenter.getInstance().report(50002, 1, 0, "分享成功");
            } else if (target == ShareTarget.WEIXIN) {
                EventCenter.getInstance().report(50000, 5, 0, null);
            } else if (target == ShareTarget.WEIXIN_MONMENT) {
                EventCenter.getInstance().report(50000, 5, 0, null);
            }
        }

        // The error's text is added to each report. Both WeChat targets share one code and add a
        // prefix before the error text.
        private void onShareFailed(ShareTarget target, int result, Throwable error) {
            if (target == ShareTarget.QZONE) {
                EventCenter.getInstance().report(50003, 4, 0, error.toString());
            } else if (target == ShareTarget.QQ) {
                EventCenter.getInstance().report(50002, 4, 0, error.toString());
            } else if (target == ShareTarget.WEIXIN) {
                EventCenter.getInstance().report(50000, 4, 0, "发生异常:"
                                  + error.toString());
            } else if (target == ShareTarget.WEIXIN_MONMENT) {
                EventCenter.getInstance().report(50000, 4, 0, "发生异常:"
                                  + error.toString());
            }
        }

        // Each target reports the same cancel text, using the same per-target codes as success and
        // failure.
        private void onShareCancel(ShareTarget target) {
            if (target == ShareTarget.QZONE) {
                EventCenter.getInstance().report(50003, 2, 0, "用户取消分享");


            } else if (target == ShareTarget.QQ) {
                EventCenter.getInstance().report(50002, 2, 0, "用户取消分享");
            } else if (target == ShareTarget.WEIXIN) {
                EventCenter.getInstance().report(50000, 2, 0, "用户取消分享");

            } else if (target == ShareTarget.WEIXIN_MONMENT) {
                EventCenter.getInstance().report(50000, 2, 0, "用户取消分享");
            }
        }
    };

    /**
     * ShareHelper does the share with this view's listener and the global share client. The
     * tracker then records the channel, with the radio_record or radio source depending on
     * recordMode and an empty creator id when no creator is known.
     */
    public void shareToQzone() {
        checkShareReady();
        ShareHelper.shareToQzone((Activity) getContext(), liveModel, enterSource,
                shareListener, ShareClients.getGlobalShareClient(),
                AudioEngineManager.getInstance().isAdmin());
        ShareTracker.trackShareAction(recordMode ? "radio_record" : "radio",
        enterSource,
        liveModel.id,
        liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id),
        ShareTracker.getRole(liveModel, AudioEngineManager.getInstance().isAdmin()),
         "qq_zone", "0");
    }

    public void shareToQq() {
        checkShareReady();
        ShareHelper.shareToQq((Activity) getContext(), liveModel, enterSource,
                shareListener, ShareClients.getGlobalShareClient(),
                AudioEngineManager.getInstance().isAdmin());
        ShareTracker.trackShareAction(recordMode ? "radio_record" : "radio",
        enterSource,
        liveModel.id,
        liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id),
        ShareTracker.getRole(liveModel, AudioEngineManager.getInstance().isAdmin()),
        "qq", "0");
    }

    public void shareToWeixinCircle() {
        checkShareReady();
        // The scene is written before the ShareHelper call, so any read of it during that call
        // sees 1 for Moments. shareToWeixin writes 0 on the same instance for a direct chat.
        WxShareManager.getInstance(getContext()).scene = 1;
        ShareHelper.shareToMoments((Activity) getContext(), liveModel, enterSource,
                shareListener, ShareClients.getGlobalShareClient(),
                AudioEngineManager.getInstance().isAdmin());
        ShareTracker.trackShareAction(recordMode ? "radio_record" : "radio",
        enterSource,
        liveModel.id,
        liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id),
        ShareTracker.getRole(liveModel, AudioEngineManager.getInstance().isAdmin()),
            "weixin_zone", "0");
    }

    public void shareToWeixin() {
        checkShareReady();
        WxShareManager.getInstance(getContext()).scene = 0;
        ShareHelper
                .shareToWechat((Activity) getContext(), liveModel, enterSource,
                        shareListener, ShareClients.getGlobalShareClient(),
                        AudioEngineManager.getInstance().isAdmin());
        ShareTracker.trackShareAction(recordMode ? "radio_record" : "radio",
        enterSource,
        liveModel.id,
        liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id),
        ShareTracker.getRole(liveModel, AudioEngineManager.getInstance().isAdmin()),
            "weixin", "0");
    }

    /**
     * Opens the QR code screen and tracks it under the live_code channel. The screen receives only
     * the context, not the room model.
     */
    private void shareLiveCode() {
        checkShareReady();
        DMGT.gotoAudioQrCodeShare(getContext());
        ShareTracker.trackShareAction(recordMode ? "radio_record" : "radio",
        enterSource,
        liveModel.id,
        liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id),
        ShareTracker.getRole(liveModel, AudioEngineManager.getInstance().isAdmin()),
             "live_code", "0");
    }

    private void checkShareReady() {
        if (liveModel == null) {
            return;
        }

        if (ClickUtils.isFastClick(this)) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeListener = null;
    }

    /**
     * A banner with both an image and a url is shown as a clickable entry. Otherwise the subtitle
     * takes the content of the first tip of type title_block, and it stays unchanged when no such
     * tip exists or its content is empty.
     */
    private void bindTemplateData() {
        shareBlock = TemplateManager.getInstance().getShareTitleBlock();
        if (shareBlock == null
            || TextUtils.isEmpty(shareBlock.img)
            || TextUtils.isEmpty(shareBlock.url)) {

            String content = "";
            for (TipsModel tips: TemplateManager.getInstance().getTips()) {
                // The type is the receiver of equals, so a tip with a null type would throw here.
                // Reversing the comparison would change that.
                if (tips.getType().equals("title_block")) {
                    content = tips.getContent();
                    break;
                }
            }

            if (!TextUtils.isEmpty(content)) {
                subtitleView.setText(content);
                subtitleView.setVisibility(View.VISIBLE);
                subtitleText = content;
            }

        } else {
            ImageLoader.load(shareBlock.img, entryImage);
            entryImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Half of the endless two-step flip. The come-from line rotates out over 500 ms while the
     * subtitle rotates in, starting 400 ms later, so the two overlap for 100 ms. 800 ms after the
     * flip-in ends, animateSubtitleFlip runs and the loop continues.
     */
    private void animateTitleFlip() {
        flipOutAnimator = ObjectAnimator.ofPropertyValuesHolder(comeFromView,
            PropertyValuesHolder.ofFloat(View.ROTATION_X, 0, 90));
        flipOutAnimator.setDuration(500);
        flipOutAnimator.setInterpolator(new LinearInterpolator());
        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The come-from text is refreshed as the line starts to rotate away, so it already
                // holds the current count when animateSubtitleFlip brings it back.
                comeFromView.setPivotY(70);
                comeFromView.setText(ResourceUtils.getFormattedString(
                    R.string.come_from_share_for_share_dialog,
                    comeFromShareCount));
                comeFromView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when this runs, 400 ms later. By then it holds the
                        // flip-in animator assigned just below, not an older one.
                        flipInAnimator.start();
                    }
                }, 400);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Assigned after the flip-out listener is created but before flipOutAnimator.start(), so
        // the delayed runnable above always finds this animator.
        flipInAnimator = ObjectAnimator.ofPropertyValuesHolder(subtitleView,
        PropertyValuesHolder.ofFloat(View.ROTATION_X, -90, 0));
        flipInAnimator.setDuration(500);
        flipInAnimator.setInterpolator(new LinearInterpolator());
        flipInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                subtitleView.setVisibility(View.VISIBLE);
                // A different pivot is used for flipping in than for flipping out, so the two
                // lines turn about different heights.
                subtitleView.setPivotY(100);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                subtitleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSubtitleFlip();
                    }
                }, 800);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flipOutAnimator.start();
    }

    /**
     * The other half of the loop. The subtitle rotates out with its saved tip text and the
     * come-from line rotates in with the count. 800 ms after that, animateTitleFlip reverses it. A
     * full cycle therefore runs 500 ms of overlapping flip, about 400 more ms to finish, and 800
     * ms of pause before each swap.
     */
    private void animateSubtitleFlip() {
        flipOutAnimator = ObjectAnimator.ofPropertyValuesHolder(subtitleView,
                PropertyValuesHolder.ofFloat(View.ROTATION_X, 0, 90));
        flipOutAnimator.setDuration(500);
        flipOutAnimator.setInterpolator(new LinearInterpolator());
        flipOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The come-from line is removed from layout while the subtitle flips out, and its
                // flip-in makes it visible again 400 ms later.
                comeFromView.setVisibility(View.GONE);

                subtitleView.setPivotY(70);
                // The saved tip text is restored before the subtitle turns away, so it shows its
                // own text rather than any text left by an earlier step.
                subtitleView.setText(subtitleText);
                comeFromView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipInAnimator.start();
                    }
                }, 400);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flipInAnimator = ObjectAnimator.ofPropertyValuesHolder(comeFromView,
                PropertyValuesHolder.ofFloat(View.ROTATION_X, -90, 0));
        flipInAnimator.setDuration(500);
        flipInAnimator.setInterpolator(new LinearInterpolator());
        flipInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                comeFromView.setVisibility(View.VISIBLE);
                comeFromView.setPivotY(100);
                comeFromView.setText(ResourceUtils.getFormattedString(
                    R.string.come_from_share_for_share_dialog,
                    comeFromShareCount));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                subtitleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTitleFlip();
                    }
                }, 800);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        flipOutAnimator.start();
    }

    /**
     * Returns null both before a context was stored and after onDismiss cleared it. Callers treat
     * null as a reason to do nothing.
     */
    private Context getCtx() {
        if (contextRef == null) {
            return null;
        }
        return contextRef.get();
    }

    /**
     * Views of one item in either row. item is the value last bound, and taps are routed to its
     * refresh() action.
     */
    public static class ShareItemViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener {

        private RelativeLayout itemLayout;
        private TextView titleView;
        private ImageView iconView;
        private SimpleDraweeView iconImage;
        private ImageView redDot;
        SelectableValue item;

        public ShareItemViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.ll_room_share_item);
            itemLayout.setOnClickListener(this);

            titleView = itemView.findViewById(R.id.tv_room_share_item);
            iconView = itemView.findViewById(R.id.iv_room_share_item);
            iconImage = itemView.findViewById(R.id.iv_room_share_item_icon);
            redDot = itemView.findViewById(R.id.img_red_dot);
        }

        /**
         * Before running the action, an item that hasChanged toggles its mode between 0 and 1 and
         * re-renders its icon and title. The red dot is hidden on every tap, even when the item
         * has not changed.
         */
        @Override
        public void onClick(View v) {
            if (item == null) return;
            if (item.hasChanged()) {
                if (item.getMode() == 0) {
                    item.setMode(1);
                } else {
                    item.setMode(0);
                }
                iconView.setImageResource(item.getValue());
                // The remote icon is looked up by the item's title, so a renamed title string
                // loses its template icon. On this tap path the remote image is shown but never
                // hidden again.
                if (!TextUtils.isEmpty(getIconUrl(item.getText()))) {
                    iconImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(getIconUrl(item.getText()), iconImage);
                }
                titleView.setText(item.getText());
            }
            redDot.setVisibility(View.GONE);
            item.refresh();
        }

            /**
             * Recycled holders are fully reset: the remote icon is hidden when there is no URL,
             * and the red dot follows isFinished, so nothing shown for an earlier item remains.
             */
            protected void bind(SelectableValue item) {
                this.item = item;
                if (item == null) {
                    return;
                }
                titleView.setText(item.getText());
                iconView.setImageResource(item.getValue());
                if (!TextUtils.isEmpty(getIconUrl(item.getText()))) {
                    iconImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(getIconUrl(item.getText()), iconImage);
                } else {
                    iconImage.setVisibility(View.GONE);
                }
                if (item.isFinished()) {
                    redDot.setVisibility(View.VISIBLE);
                } else {
                    redDot.setVisibility(View.GONE);
                }
            }

        /**
         * The first template mark whose channel name matches the item title wins. An empty string
         * means no mark applies, either because there are no marks or because none matches.
         */
        private String getIconUrl(String title) {
            ArrayList<MarksModel> models = TemplateManager.getInstance().getMarks();
            if (models == null || models.isEmpty()) {
                return "";
            }
            for (MarksModel mark: models) {
                if (title.equals(ShareStrings.getChannelName(mark.platform))) {
                    return mark.icon;
                }
            }
            return "";
        }

        /**
         * Returns null for a null parent or an unknown type. Every Type value has a layout, so an
         * adapter created with a real type always gets a holder.
         */
        protected static ShareItemViewHolder create(ViewGroup parent,
                                                    Type listType) {
            if (parent == null) return null;
            ShareItemViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = null;

            if (listType == Type.SHARE) {
                itemView = inflater.inflate(R.layout.room_share_dialog_item_share, parent, false);
            } else if (listType == Type.MANAGER) {
                itemView = inflater.inflate(R.layout.room_share_dialog_item_manager, parent, false);
            }

            if (itemView == null) return null;

            holder = new ShareItemViewHolder(itemView);

            return holder;
        }
    }

    /**
     * Holds its own copy of the items, so later changes to a list passed in from outside do not
     * affect the rows.
     */
    public static class ShareItemAdapter extends RecyclerView.Adapter {
        final List<SelectableValue> items = new ArrayList<>();
        protected final Type type;

        public ShareItemAdapter(List<SelectableValue> items,
                                Type type) {
            // A null list is rejected at construction. setItems, by contrast, accepts null and
            // treats it as empty.
            if (items == null) {
                throw new IllegalArgumentException("list cannot be null.");
            }
            this.items.addAll(items);
            this.type = type;
        }

        /**
         * Replaces the whole list and redraws every row. A null or empty list leaves the row
         * empty.
         */
        protected void setItems(List<SelectableValue> newItems) {
            this.items.clear();
            if (newItems != null && !newItems.isEmpty()) {
                this.items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ShareItemViewHolder)holder, position);
        }

        public ShareItemViewHolder createItemViewHolder(
            ViewGroup parent, int viewType) {
            return ShareItemViewHolder.create(parent, type);
        }

        public void bindItemViewHolder(ShareItemViewHolder holder,
                                       int position) {
            // Out-of-range positions are skipped rather than throwing, so the holder keeps
            // whatever it showed before.
            if (position < 0 || position >= getItemCount()) {
                return;
            } else {
                holder.bind(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
