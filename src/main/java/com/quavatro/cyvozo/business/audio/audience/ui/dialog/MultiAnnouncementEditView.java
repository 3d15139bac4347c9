/*
 * Lets the user edit a live room's title and announcement, pick a room background, and open the
 * admin list, room data and service-fee pages. Calling setLiveModel starts the flow: it loads the
 * current title, announcement and background from the server into the fields. Text watchers keep
 * the title and announcement strings and their changed flags current, and background picks arrive
 * through an EventBus RoomBgEvent or an activity result. On submit, the changed flags are packed
 * into a bitmask and sent with the values through updateLiveInfo. Show and hide are slide-and-fade
 * animations, and the end of the hide animation is reported through the callback.
 */
package com.quavatro.cyvozo.business.audio.audience.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.audio.audience.ui.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AnnouncementEditCallback;
import com.quavatro.cyvozo.business.audio.audience.ui.view.AudioRoomChildView;
import com.quavatro.cyvozo.business.audio.background.RoomBackgroundSelectorActivity;
import com.quavatro.cyvozo.business.room.event.RoomBgChangeEvent;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetFacade;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.dialog.AdminListDialog;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.RoomBgInfo;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.mechanism.event.RoomBgEvent;
import com.quavatro.cyvozo.mechanism.event.RoomNameUpdateEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveAnnouncementSubmit;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.photoselector.avoidonresult.AvoidOnResultHelper;
import com.quavatro.cyvozo.tracker.Trackers;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class MultiAnnouncementEditView extends CustomBaseViewLinear implements View.OnClickListener, AudioRoomChildView, AvoidOnResultHelper.ActivityResultListener {

    /**
     * Maximum title length, enforced by TitleLengthFilter and used for the remaining count.
     * submitAnnouncement writes the "/15" label as literal text, so both places must change
     * together.
     */
    private final int titleLengthLimit = 15;
    /**
     * Maximum announcement length, used the same way as the title limit. The "/300" label set in
     * submitAnnouncement is also literal text.
     */
    private final int contentLengthLimit = 300;
    /**
     * A counter turns the warning colour once the characters left are at or below this value. For
     * example, a 12-character title leaves 3, and the colour switches if 3 <= tipThreshold.
     */
    private final int tipThreshold = ResourceUtils.getResources().getInteger(R.integer.issue_txt_tip);
    private int titleLength = 0;
    private int contentLength = 0;
    private FrameLayout roomBgEnterLayout;
    private FrameLayout roomDataExportLayout;
    private FrameLayout roomManagerLayout;
    private SimpleDraweeView roomBgImage;
    private TextView titleCountView;
    private TextView contentCountView;
    private TextView titleLimitView;
    private TextView contentLimitView;
    private EditText titleEditText;
    private EditText contentEditText;
    private LiveModel liveModel;
    private String title;
    private String announcement;
    private RoomBgInfo roomBgInfo;
    /**
     * Both animators are built on first use and then reused. They slide the view by
     * measuredHeight.
     */
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
    private int measuredHeight;
    private TextView commitBtn;
    private AnnouncementEditCallback callBack;
    /**
     * Each limit toast is shown at most once per view instance, because these flags are set and
     * never cleared.
     */
    private boolean contentLimitWarned;
    private boolean titleLimitWarned;
    /**
     * The changed flags feed the bitmask in submitAnnouncement. They are cleared after the server
     * values are loaded, and bgChanged is only ever set.
     */
    private boolean titleChanged;
    private boolean contentChanged;
    private boolean bgChanged;

    public MultiAnnouncementEditView(Context context) {
        super(context);
    }

    public MultiAnnouncementEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Measures with UNSPECIFIED specs to get the view's natural height before any layout pass.
        // That height is the slide distance for both animations.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measuredHeight = getMeasuredHeight();
        commitBtn = findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
        titleEditText = findViewById(R.id.et_title);
        contentEditText = findViewById(R.id.et_content);
        titleCountView = findViewById(R.id.editnum_title);
        contentCountView = findViewById(R.id.editnum_content);
        titleLimitView = findViewById(R.id.editlimit_title);
        contentLimitView = findViewById(R.id.editlimit_content);
        roomBgEnterLayout = findViewById(R.id.fl_room_bg_enter);
        roomDataExportLayout = findViewById(R.id.fl_room_data_export);
        roomManagerLayout = findViewById(R.id.fl_room_manager);
        roomBgImage = findViewById(R.id.img_room_bg);
        contentCountView.setText("0");
        titleCountView.setText("0");
        // setFilters replaces the field's filter array, so the length filter is the only input
        // filter on each field.
        titleEditText.setFilters(new InputFilter[]{new TitleLengthFilter(titleLengthLimit)});
        titleEditText.addTextChangedListener(new TitleTextWatcher());
        contentEditText.setFilters(new InputFilter[]{new ContentLengthFilter(contentLengthLimit)});
        contentEditText.addTextChangedListener(new ContentTextWatcher());
        roomBgEnterLayout.setOnClickListener(this);
        roomDataExportLayout.setOnClickListener(this);
        roomManagerLayout.setOnClickListener(this);
        // This row gets a listener here, but it is only made visible by setServiceFeeVisible when
        // the whitelist check returns true.
        findViewById(R.id.fl_room_service_fee_change).setOnClickListener(this);
        showWithAnimation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notice_edit;
    }

    private void requestAnnouncement() {
        // Results are observed on the main thread because handleAnnouncement writes to the views.
        // Errors are only logged and leave the fields empty.
        LiveNetFacade.getInstance().getLiveAnnouncement(liveModel.id, liveModel.live_type, liveModel.sub_live_type, liveModel.creator.id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object response) {
                handleAnnouncement((HttpResponse) response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                AppLogger.log("getLiveAnnouncement error");
            }

            public void handleAnnouncement(HttpResponse<LiveAnnouncementModel> httpResponse) {
                // A response counts as success only if it is present, successful, has data and
                // dm_error is 0. In any other case no field changes.
                if (httpResponse != null && httpResponse.isSuccess() && httpResponse.getData() != null && httpResponse.getData().dm_error == 0) {
                    LiveAnnouncementModel liveAnnouncementModel = httpResponse.getData();
                    // When the server title is empty, a default is built from the creator's nick:
                    // one suffix for multi-live rooms and another for "audiolive". For other room
                    // types, title keeps its previous value.
                    if (TextUtils.isEmpty(liveAnnouncementModel.title) && liveModel != null) {
                        if (liveModel.isMultiLive()) {
                            title = liveModel.creator.getNick() + "的直播间";
                        } else if ("audiolive".equals(liveModel.live_type)) {
                            title = liveModel.creator.getNick() + "的电台";
                        }
                    } else {
                        title = liveAnnouncementModel.title;
                    }
                    announcement = liveAnnouncementModel.announcement;
                    // setText fires TitleTextWatcher, which sets title and marks titleChanged. The
                    // flag is therefore cleared only after the text is set, so loaded values don't
                    // count as user edits.
                    titleEditText.setText(title);
                    titleLength = titleEditText.getText().length();
                    // Places the cursor at the end of the loaded title.
                    titleEditText.setSelection(titleLength);
                    titleChanged = false;
                    if (!TextUtils.isEmpty(announcement)) {
                        contentEditText.setText(announcement);
                        contentLength = contentEditText.getText().length();
                        contentChanged = false;
                    } else {
                        // Clearing the field also runs the watcher, so contentChanged is reset
                        // afterwards here as well.
                        contentEditText.setText("");
                        contentChanged = false;
                    }
                    roomBgImage.setImageURI(liveAnnouncementModel.bg.getPrePic());
                    // The loaded background is kept both for opening the selector with the current
                    // id and for sending bgId on submit.
                    roomBgInfo = liveAnnouncementModel.bg;
                }
            }
        });
        // Asks for the whitelist status. Only a true result shows the service-fee row, and a
        // failure is just logged.
        LiveNetManager.getGoodLiveStatus().subscribe(this::setServiceFeeVisible, MultiAnnouncementEditView::logWhitelistError);
    }

    private void setServiceFeeVisible(Boolean isWhite) {
        // Unboxes the Boolean and only ever shows the row; it never hides it again.
        if (isWhite) {
            this.findViewById(R.id.fl_room_service_fee_change).setVisibility(View.VISIBLE);
        }
    }

    private static void logWhitelistError(Throwable error) {
        AppLogger.d("获取是否白名单厅失败：" + error.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                submitAnnouncement(v);
                break;
            case R.id.fl_room_bg_enter:
                // The selector opens only after a background has been loaded. Passing this as the
                // listener routes the pick back to onActivityResult.
                if (roomBgInfo != null && liveModel != null) {
                    RoomBackgroundSelectorActivity.Companion.start(v.getContext(), liveModel.id, roomBgInfo.getId(), this);
                }
                break;
            case R.id.fl_room_data_export:
                DMGT.gotoRoomData(v.getContext());
                break;
            case R.id.fl_room_manager:
                AdminListDialog adminListDialog = new AdminListDialog(context);
                adminListDialog.show();
                break;
            case R.id.fl_room_service_fee_change:
                DMGT.gotoServiceFee(v.getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void onShow() {
        showWithAnimation();
    }

    @Override
    public void onDismiss() {
        hideWithAnimation();
    }

    @Override
    public void setCallBack(AnnouncementEditCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
        requestAnnouncement();
    }

    private void submitAnnouncement(final View view) {
        // Ignores repeated taps in quick succession so the update request isn't sent twice.
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        // title is filled by the watcher or the loader, so an empty or never-set title blocks the
        // submit with a toast.
        if (TextUtils.isEmpty(title)) {
            ToastDispatcher.show("未输入房间标题");
            return;
        }
        // bit flags: 1 title, 2 announcement, 4 background changed
        int changedFlags = 0;
        // Example: an edited title and a new background with an unchanged announcement give 0x01 +
        // 0x04 = 5.
        if (titleChanged) {
            changedFlags = changedFlags + 0x01;
        }
        if (contentChanged) {
            changedFlags = changedFlags + 0x02;
        }
        if (bgChanged) {
            changedFlags = changedFlags + 0x04;
        }
        // Normalises a null or empty announcement to "" before it is sent.
        if (TextUtils.isEmpty(announcement)) {
            announcement = "";
        }
        if (liveModel == null) {
            return;
        }
        // The tracking event is sent before the request, whatever the request's outcome.
        trackAnnouncementSubmit();
        // bgId is 0 when no background has been loaded or picked.
        int bgId = roomBgInfo == null ? 0 : roomBgInfo.getId();
        LiveNetFacade.getInstance().updateLiveInfo(liveModel.id, changedFlags, liveModel.live_type, title, announcement, liveModel.sub_live_type, bgId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object response) {
                handleUpdateResult((HttpResponse) response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                ToastDispatcher.show(ResourceUtils.getAppContext().getString(R.string.live_title_modify_fail));
            }

            public void handleUpdateResult(HttpResponse<BaseModel> httpResponse) {
                if (httpResponse != null && httpResponse.isSuccess() && httpResponse.getData() != null && httpResponse.getData().dm_error == 0) {
                    ToastDispatcher.show("提交成功");
                    // Listeners are notified only of the parts that changed: the new room name
                    // and, if a background was picked, the new background for this room.
                    if (titleChanged) {
                        EventBus.getDefault().post(new RoomNameUpdateEvent(title));
                    }
                    if (bgChanged && liveModel != null) {
                        EventBus.getDefault().post(new RoomBgChangeEvent(liveModel.id, roomBgInfo));
                    }
                    // Hides the view only on success, so the user can correct and resubmit after a
                    // failure.
                    hideWithAnimation();
                } else {
                    // A rejected response shows the server's error message, while a transport
                    // error is handled by onError instead.
                    ToastDispatcher.show(httpResponse.getErrorMsg());
                }
            }
        });
        // These labels are reset as soon as the request is sent, without waiting for the response.
        titleLimitView.setText("/15");
        contentLimitView.setText("/300");
    }

    private void trackAnnouncementSubmit() {
        TrackLiveAnnouncementSubmit submit = new TrackLiveAnnouncementSubmit();
        LiveModel liveModel = this.liveModel;
        if (liveModel == null) {
            return;
        }
        // Multi-live maps to "mlive" and an "audiopal" sub-type maps to "mradio". Any other type
        // is sent with live_type left unset.
        if (liveModel.isMultiLive()) {
            submit.live_type = "mlive";
        } else if ("audiopal".equals(this.liveModel.sub_live_type)) {
            submit.live_type = "mradio";
        }
        Trackers.getInstance().sendTrackData(submit);
    }

    /**
     * Delivered on the main thread while the view is registered between attach and detach. It
     * updates the preview and marks the background for submit.
     */
    public void onEventMainThread(RoomBgEvent roomBgEvent) {
        if (roomBgEvent == null) {
            return;
        }
        roomBgInfo = roomBgEvent.roomBgInfo;
        roomBgImage.setImageURI(roomBgInfo.getPrePic());
        bgChanged = true;
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // The result is used only if it carries the "extra_bg" extra. Otherwise the current
        // background stays in place.
        if (data == null || !data.hasExtra("extra_bg")) {
            return;
        }
        roomBgInfo = (RoomBgInfo) data.getParcelableExtra("extra_bg");
        roomBgImage.setImageURI(roomBgInfo.getPrePic());
        bgChanged = true;
    }

    /**
     * Makes the field focusable, focuses it and asks the input method to show. It returns the
     * input method's answer, or false if anything throws.
     */
    public boolean showKeyboard(Context context, EditText editText) {
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing for a null activity. A flags value of 0 hides the keyboard without extra
     * conditions.
     */
    public void hideKeyboard(Activity activity, IBinder iBinder) {
        if (activity == null) {
            return;
        }
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(iBinder, 0);
    }

    /**
     * Fades out and slides down by measuredHeight together over 500 ms. The keyboard is hidden
     * when the animation starts, and the callback is told when it ends.
     */
    private void hideWithAnimation() {
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(MultiAnnouncementEditView.this, "translationY", 0, measuredHeight);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(MultiAnnouncementEditView.this, "alpha", 1, 0);
            hideAnimator.play(alphaAnimator).with(translationAnimator);
            hideAnimator.setDuration(500);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hideKeyboard((Activity) context, titleEditText.getWindowToken());

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callBack != null) {
                        callBack.onAnimEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        hideAnimator.start();
    }

    private void showWithAnimation() {

        // Mirrors the hide animation in reverse (slide up from measuredHeight and fade in over 500
        // ms), but without a listener.
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(MultiAnnouncementEditView.this, "translationY", measuredHeight, 0);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(MultiAnnouncementEditView.this, "alpha", 0, 1);
            showAnimator.play(alphaAnimator).with(translationAnimator);
            showAnimator.setDuration(500);
        }
        showAnimator.start();
        if (titleEditText != null) {
            // Focuses the title after 600 ms, just after the 500 ms show animation finishes. The
            // null check covers calls made before initViews has found the field.
            titleEditText.postDelayed(this::focusTitleDelayed, 600);
        }

    }

    private void focusTitleDelayed() {
        showKeyboard(getContext(), titleEditText);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters on detach so events stop reaching this view once it leaves the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * LengthFilter returns null to accept the input as is, "" when no space is left, or a
     * shortened piece. The toast shows only for "". For example, typing a 16th character gets ""
     * and shows the toast once, while a paste that is only cut short shows none.
     */
    private class TitleLengthFilter extends InputFilter.LengthFilter {
        public TitleLengthFilter(int limit) {
            super(limit);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence message;
            message = super.filter(source, start, end, dest, dstart, dend);
            if (message == null) {
                return message;
            }
            if (!titleLimitWarned) {
                if (message.equals("")) {
                    titleLimitWarned = true;
                    ToastDispatcher.show("最多输入" + titleLengthLimit + "个字哟～");
                }
            }
            return message;
        }
    }

    /**
     * Same filter behaviour as the title filter, with the content limit and its own one-time
     * warning flag.
     */
    private class ContentLengthFilter extends InputFilter.LengthFilter {

        public ContentLengthFilter(int limit) {
            super(limit);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence message;
            message = super.filter(source, start, end, dest, dstart, dend);
            if (message == null) {
                return message;
            }
            if (!contentLimitWarned) {
                if (message.equals("")) {
                    contentLimitWarned = true;
                    ToastDispatcher.show("最多输入" + contentLengthLimit + "个字哟～");
                }
            }
            return message;
        }
    }

    /**
     * Rebuilds announcement from the field on every change, shows its length in the counter and
     * colours the counter by the characters left. It marks the content as changed, including for
     * changes made by setText.
     */
    private class ContentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            announcement = "";
            Editable editable = contentEditText.getText();
            if (editable != null) {

                announcement = contentEditText.getText().toString();
            }

            // Example: 295 characters leave 5, which gets the warning colour when tipThreshold is
            // 5 or more.
            int left = contentLengthLimit - announcement.length();
            contentCountView.setText(String.valueOf(announcement.length()));

            if (left <= tipThreshold) {
                contentCountView.setTextColor(ResourceUtils.getResources().getColor(R.color.inke_color_119));
            } else {
                contentCountView.setTextColor(ResourceUtils.getResources().getColor(R.color.inke_color_61));
            }
            contentChanged = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Same logic as the content watcher for the title, with the title limit and a different
     * warning colour. Here title is the value checked and sent by submitAnnouncement.
     */
    private class TitleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            title = "";
            Editable editable = titleEditText.getText();
            if (editable != null) {
                title = titleEditText.getText().toString();
            }

            int left = titleLengthLimit - title.length();
            titleCountView.setText(String.valueOf(title.length()));
            if (left <= tipThreshold) {
                titleCountView.setTextColor(ResourceUtils.getResources().getColor(R.color.inke_color_1));
            } else {
                titleCountView.setTextColor(ResourceUtils.getResources().getColor(R.color.inke_color_61));
            }
            titleChanged = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
