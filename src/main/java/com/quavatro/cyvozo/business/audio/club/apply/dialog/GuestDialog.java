/*
 * Bottom-sheet dialog for a guest's seat application in an audio club room, acting as the view
 * that a LinkApplyPresenter drives. The link status has three values (0 idle, 1 applying, 2
 * interacting), and each one picks which widgets show, the button style and the title. The state
 * is rendered once in the constructor and again on every show, and the presenter can push changes
 * through the LinkApplyView callbacks. In the interacting state an Rx interval refreshes the call
 * duration every second. Every state switch and every dismiss stops that timer, so at most one
 * runs.
 */
package com.quavatro.cyvozo.business.audio.club.apply.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.apply.LinkApplyView;
import com.quavatro.cyvozo.business.audio.club.apply.presenter.LinkApplyPresenter;
import com.quavatro.cyvozo.business.audio.club.apply.ui.ClubApplyButton;
import com.quavatro.cyvozo.business.audio.club.entity.LinkApplyUserEntity;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ClipboardUtil;
import com.quavatro.cyvozo.common.widget.dialog.CustomBottomSheetDialog;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.helper.CountdownFormatter;
import com.quavatro.cyvozo.mechanism.media.ImageLoader;
import com.quavatro.cyvozo.mechanism.media.ImageUrlBuilder;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class GuestDialog extends CustomBottomSheetDialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, View.OnClickListener, LinkApplyView {

    private TextView titleText;

    private ClubApplyButton applyButton;
    private ImageView muteImage;

    private RecyclerView userListView;

    private View profileContainer;
    private TextView timeText;
    private TextView tipText;

    private Context context;

    private LinkApplyPresenter presenter;

    /**
     * Live only while in the interacting state; stopTimer clears it to null.
     */
    private Subscription timerSubscription;

    private GuestAdapter guestAdapter;


    public GuestDialog(Context context, LinkApplyPresenter presenter) {
        super(context);
        // The content view must be set before initViews, because every findViewById there depends
        // on it.
        setContentView(getLayoutId());
        initViews();
        initListeners();
        this.context = context;
        this.presenter = presenter;

        // Attaching before the status is read lets the presenter call back into this dialog while
        // the first state is rendered.
        presenter.attachView(this);

        int status = presenter.getLinkStatus();
        switch (status) {
            case 0:
                showIdleState();
                break;
            case 1:
                showApplyState();
                showApplyList(presenter.getApplyList());
                break;
            case 2:
                showInteractState();
                break;
        }
        // Maps the presenter's boolean to the 0/1 state code used by setMuteState.
        setMuteState(presenter.isMuted() ? 1 : 0);
    }

    protected void initViews() {
        titleText = findViewById(R.id.link_apply_title);

        applyButton = findViewById(R.id.link_apply_btn);
        applyButton.setOnClickListener(this);
        muteImage = findViewById(R.id.link_apply_mute);
        muteImage.setOnClickListener(this);
        // Starts in the apply style; the status switch that follows may restyle it.
        applyButton.showApplyStyle();

        userListView = findViewById(R.id.rv_users);
        userListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds the 80dp gap under the last row, which in a non-empty list is the footer.
        userListView.addItemDecoration(new BottomSpaceDecoration());
        guestAdapter = new GuestAdapter(getContext());
        userListView.setAdapter(guestAdapter);

        profileContainer = findViewById(R.id.link_apply_profile_container);
        timeText = findViewById(R.id.tv_time);
        tipText = findViewById(R.id.txt_tip);
    }

    private void loadProfile() {
        SimpleDraweeView draweeView = findViewById(R.id.link_apply_profile);
        UserModel self = UserManager.getInstance().getCurrentUser();
        if (self != null) {
            // Requests a 100 by 100 portrait URL for the current user; if there is no current
            // user, the image stays empty.
            String portrait = ImageUrlBuilder.buildUrl(self.getPortrait(), 100, 100);
            ImageLoader.load(draweeView, portrait, ImageRequest.CacheChoice.SMALL);
        }
    }

    protected void initListeners() {
        setOnShowListener(this);
        loadProfile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_apply_btn:
                // Repeated taps within the fast-click window are dropped, so one tap can't send
                // two apply or cancel requests.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                int status = presenter.getLinkStatus();
                if (status == 0) {
                    // Idle applies (with -1 as the argument), applying cancels, and interacting
                    // asks for confirmation before hanging up.
                    presenter.applyLink(-1);
                } else if (status == 1) {
                    presenter.cancelApply();
                } else if (status == 2) {
                    showCutConfirm();
                }
                break;
            case R.id.link_apply_mute:
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                presenter.toggleMute();
                break;
        }
    }

    @Override
    public void hide() {
        // Stops the timer before dismissing; dismiss stops it again, which is harmless because
        // stopTimer ignores an already-cleared subscription.
        stopTimer();
        dismiss();
    }

    @Override
    public void onLinkStatusChanged(int linkStatus) {
        // Unlike the constructor and onShow, the applying case here doesn't reload the apply list;
        // the presenter supplies it separately through showApplyList.
        switch (linkStatus) {
            case 0:
                showIdleState();
                break;
            case 1:
                showApplyState();
                break;
            case 2:
                showInteractState();
                break;
        }
    }

    @Override
    public void showApplyState() {
        // Stops any call-duration timer first, so a stale tick can't overwrite the views after
        // leaving the interacting state.
        stopTimer();
        muteImage.setVisibility(View.GONE);
        applyButton.showCancelStyle();
        applyButton.setEnabled(true);
        userListView.setVisibility(View.VISIBLE);
        profileContainer.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        setTitleText("申请上麦");
    }

    @Override
    public void showInteractState() {
        muteImage.setVisibility(View.VISIBLE);
        applyButton.showHangUpStyle();
        applyButton.setEnabled(true);

        // Stopping before subscribing keeps a repeated call from leaving two intervals writing to
        // timeText.
        stopTimer();

        // Refresh the call duration once per second on the main thread
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The tick count is ignored; the duration is always recomputed from the
                        // presenter's start time.
                        onTick((Long) o);
                    }

                    public void onTick(Long tick) {
                        updateCallDuration();
                    }
                });

        userListView.setVisibility(View.GONE);
        profileContainer.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        setTitleText("上麦互动");
    }

    @Override
    public void showIdleState() {
        muteImage.setVisibility(View.GONE);
        userListView.setVisibility(View.GONE);
        profileContainer.setVisibility(View.VISIBLE);
        // In the idle state the duration field shows the apply hint text.
        timeText.setText(ResourceUtils.getString(R.string.audio_link_apply_tip));
        tipText.setVisibility(View.VISIBLE);
        applyButton.showApplyStyle();
        applyButton.setEnabled(true);
        stopTimer();
        setTitleText("申请上麦");
    }

    @Override
    public void showPendingButton() {
        applyButton.showCancelStyle();
        applyButton.setEnabled(true);
        muteImage.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReadyButton() {
        applyButton.showApplyStyle();
        applyButton.setEnabled(true);
        muteImage.setVisibility(View.GONE);
        applyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showApplyList(List<LinkApplyUserEntity> applyList) {
        if (!CollectionUtils.isEmpty(applyList)) {
            // A footer entity is appended to the caller's list itself, not to a copy. An empty or
            // null list gets no footer, so the adapter shows no rows.
            applyList.add(new LinkApplyUserEntity(true));
        }
        guestAdapter.setData(applyList);
        guestAdapter.notifyDataSetChanged();

        // The profile and hint toggles apply only while applying; in the other states the list is
        // handed to the adapter and nothing else changes.
        if (presenter.getLinkStatus() == 1) {
            if (CollectionUtils.isEmpty(applyList)) {
                profileContainer.setVisibility(View.VISIBLE);
                timeText.setText(ResourceUtils.getString(R.string.audio_link_apply_tip));
                tipText.setVisibility(View.VISIBLE);
            } else {
                profileContainer.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Re-renders from the presenter's status each time the dialog is shown, because the status
        // may have changed while it was hidden.
        int status = presenter.getLinkStatus();
        switch (status) {
            case 0:
                showIdleState();
                break;
            case 1:
                showApplyState();
                showApplyList(presenter.getApplyList());
                break;
            case 2:
                showInteractState();
                break;
        }
    }

    private void updateCallDuration() {
        long start = presenter.getLinkStartTime();
        // Elapsed whole seconds since the link started. For example, a start 125,400 ms ago gives
        // 125 s, which CountdownFormatter turns into the duration text.
        long seconds = (System.currentTimeMillis() - start) / 1000;
        String time = CountdownFormatter.format(seconds);
        String text = String.format(Locale.US, "已通话%s", time);
        timeText.setText(text);
    }

    private void stopTimer() {
        // Clearing the field after unsubscribing makes later calls no-ops.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    @Override
    public void setMuteState(int state) {
        ClipboardUtil.applyMuteState(muteImage, state);
    }

    @Override
    public void setRevenueText(int percentage) {
        // The percentage is concatenated as-is, so 30 yields text containing "30%".
        String text = "本场收入的" + percentage + "%将分给房主";
        tipText.setText(text);
    }

    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void onClosed() {
        dismiss();
    }

    private void showCutConfirm() {
        DialogHelper.showTwoButtonDialog(getContext(),
                ResourceUtils.getString(R.string.audio_cut_link_title),
                ResourceUtils.getString(R.string.audio_cut_link_prompt),
                ResourceUtils.getString(R.string.audio_cut_link_cancel),
                ResourceUtils.getString(R.string.audio_cut_link_cut),
                new InkeDialogTwoButton.DialogButtonListener() {
                    @Override
                    public void onLeftClick(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(InkeDialogTwoButton dialog) {
                        // The confirm dialog closes first; cutLink is called only on the
                        // right-hand (cut) button.
                        dialog.dismiss();

                        presenter.cutLink();
                    }
                });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void dismiss() {
        // An exception from super.dismiss is logged, not rethrown, so the timer stop and EventBus
        // unregister below still run.
        try {
            super.dismiss();
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }
        stopTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Checks registration first, so cancelling a dialog that never registered does not call
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected int getLayoutId() {
        return R.layout.inke_club_guest_layout;
    }

    // Adds extra space below the last item of the list
    private static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Compares against the adapter's item count, so only the final row, the footer when
            // one is present, gets 80dp of bottom space converted to pixels.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = (int) AndroidUnit.DP.toPx(80);
            }
        }
    }
}
