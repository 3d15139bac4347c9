/*
 * Shows the update prompt, whose wording and buttons depend on a mode string, reports its display
 * and button clicks to Trackers with the upgrade id, and forwards confirm, cancel and dismissal to
 * an OnUpdateDialogListener. The constructor inflates the layout and registers the dialog on
 * EventBus, and the dismiss listener unregisters it, so a dialog receives DownloadProgressEvent
 * only until it is dismissed. Texts are filled only by updateContent, which has to run after
 * construction. Only in "notify_force_update" mode does the dialog stay open on confirm and become
 * a progress view driven by those events, ending with a button to install or to retry.
 */
package com.quavatro.cyvozo.appupdate.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.appupdate.event.DownloadProgressEvent;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppUtils;
import com.quavatro.cyvozo.common.widget.floatingview.FloatingViewManager;
import com.quavatro.cyvozo.logger.Logger;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserLevelClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserLevelUp;

import de.greenrobot.event.EventBus;

/**
 * Class name: VersionUpdateProtocolDialog
 */

public class VersionUpdateProtocolDialog extends CommonDialog implements View.OnClickListener {

    public static final String TAG = VersionUpdateProtocolDialog.class.getSimpleName();
    /**
     * Prepended to the server content in the two notify modes only; the two check modes show the
     * content as given.
     */
    private static String NEW_VERSION_PREFIX = "新版内容抢先看：\n";
    //elements
    private TextView titleText;
    private TextView contentText;
    private View horizontalLine;
    private View dividerLine;
    private Button cancelButton;
    private Button confirmButton;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    public void setOnDialogListener(OnUpdateDialogListener listener) {
        this.listener = listener;
    }

    public interface OnUpdateDialogListener {
        void onConfirm();
        void onCancel();
        void onDialogDismissed(DialogInterface dialogInterface);
    }

    /**
     * Set through setOnDialogListener; every callback site checks it for null, so the dialog also
     * works without a listener.
     */
    private OnUpdateDialogListener listener;
    private String dialogMode;
    /**
     * Set to true only in the force-update branch of updateContent; onEventMainThread reads it to
     * switch to the downloading state when progress events arrive.
     */
    private boolean forceUpdate;
    private int upId;

    /**
     * The show event is tracked during construction, before the dialog is displayed, so each
     * constructed dialog counts once whether or not it is shown.
     */
    public VersionUpdateProtocolDialog(@NonNull Activity activity, String mode, int up_id) {
        super(activity, R.style.Version_Update_ShowDialog);
        // 升级弹窗展示事件
        TrackUserLevelUp event = new TrackUserLevelUp();
        event.up_id = up_id;
        Trackers.sendTrackData(event);

        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.upId = up_id;
        this.dialogMode = mode;
        setContentView(R.layout.dialog_version_update_protocol);
        setupWindow();
        initViews();
    }

    /**
     * Because this runs after the super constructor, these settings override anything the
     * superclass set during construction, so neither the back key nor a tap outside closes the
     * dialog.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void initViews() {
        titleText = findViewById(R.id.tv_dialog_title);
        confirmButton = findViewById(R.id.btn_dialog_right);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        dividerLine = findViewById(R.id.view_line);
        contentText = findViewById(R.id.tv_dialog_content);
        horizontalLine = findViewById(R.id.horizontal_line_view);
        progressLayout = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_text);

        // Registration lasts until dismissal, and the isRegistered check keeps a repeated call of
        // this public method from registering the dialog twice.
        registerEventBus();
        // A Dialog holds a single dismiss listener, so callers should use onDialogDismissed;
        // setting their own listener would drop the unregister step.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unregisterEventBus();
                if (listener != null) {
                    listener.onDialogDismissed(dialog);
                }
            }
        });
    }

    /**
     * Sizes the window to full width and the R.dimen.dimens_dip_270 height, and sets the owner
     * activity when the context is an Activity; setupWindow sets gravity and outside-touch
     * cancelling again, to CENTER and false.
     */
    @Override
    protected void initDialogAttrs(Context context) {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) context.getResources().getDimension(R.dimen.dimens_dip_270);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * dialogMode must be non-null, because switching on a null String throws NullPointerException,
     * and an unknown mode leaves every view as inflated. fileSize is shown as given, so a
     * getPackageSize result of 0 appears as 0MB on the button.
     */
    public void updateContent(String content, int fileSize) {
        switch (dialogMode) {
            // 非强制更新
            case "notify_update": {
                titleText.setText(AppUtils.getString(R.string.notify_text_title));
                contentText.setText(NEW_VERSION_PREFIX + content);
                cancelButton.setText(AppUtils.getString(R.string.notify_text_cancel));
                confirmButton.setText("更新(" + fileSize + "MB)");
            }
            break;
            // 强制更新，不显示取消按钮
            case "notify_force_update": {
                forceUpdate = true;
                titleText.setText(AppUtils.getString(R.string.notify_text_title));
                contentText.setText(NEW_VERSION_PREFIX + content);
                cancelButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(cancelButton, View.GONE);
                dividerLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerLine, View.GONE);
                confirmButton.setClickable(true);
                confirmButton.setText("更新(" + fileSize + "MB)");
            }
            break;
            // Both check modes centre the content, add no prefix and ignore fileSize.
            case "check_update": {//点击主动检测更新
                titleText.setText(AppUtils.getString(R.string.check_text_title));
                contentText.setGravity(Gravity.CENTER);
                contentText.setText(content);
                cancelButton.setText(AppUtils.getString(R.string.notify_text_cancel));
                confirmButton.setText(AppUtils.getString(R.string.notify_text_confirm));
            }
            break;
            case "check_newest_update": {//检查版本是否最新
                titleText.setText(AppUtils.getString(R.string.check_text_title));
                contentText.setGravity(Gravity.CENTER);
                contentText.setText(content);
                cancelButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(cancelButton, View.GONE);
                dividerLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dividerLine, View.GONE);

                confirmButton.setText(AppUtils.getString(R.string.check_text_confirm_newest));
            }
            break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sending back to onBackPressed and returning true consumes the key; since the dialog is
        // not cancelable, back leaves it open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            Logger.debug("onKeyDown.......");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_cancel: {
                // 用户升级事件
                TrackUserLevelClick trackUserLevelClick = new TrackUserLevelClick();
                trackUserLevelClick.up_id = upId;
                trackUserLevelClick.type = "no";
                Trackers.sendTrackData(trackUserLevelClick);

                dismiss();
                FloatingViewManager.getInstance().setVisible(false);
                if (listener != null) {
                    listener.onCancel();
                }
            }
            break;
            case R.id.btn_dialog_right: {
                if (!dialogMode.equals("check_newest_update")) {
                    // 用户升级事件
                    TrackUserLevelClick trackUserLevelClick = new TrackUserLevelClick();
                    trackUserLevelClick.up_id = upId;
                    trackUserLevelClick.type = "yes";
                    Trackers.sendTrackData(trackUserLevelClick);
                }

                // In force-update mode the dialog stays open after confirm so that the progress
                // events below can be shown in it; every other mode closes the dialog before
                // notifying the listener.
                if (!dialogMode.equals("notify_force_update")) {
                    dismiss();
                    FloatingViewManager.getInstance().setVisible(false);
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
            break;
        }
    }

    /**
     * EventBus delivers each posted DownloadProgressEvent here on the main thread while the dialog
     * is registered, so views can be updated directly whatever thread posted the event; events are
     * ignored outside force-update mode.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        if (event == null) {
            return;
        }
        if (!dialogMode.equals("notify_force_update")) {
            return;
        }
        switch (event.action) {
            // Code 1 shows the progress layout at 0%. Code 2 first does the same reset, since
            // forceUpdate is true whenever updateContent ran in this mode, and then sets the given
            // percent; for example, progress 42 shows 42% even if code 1 never arrived.
            case 1:
                showDownloadingState();
                break;
            case 2:
                if (forceUpdate) {
                    showDownloadingState();
                }
                progressText.setText(event.progress + "%");
                progressBar.setProgress(event.progress);
                break;
            // Code 3 fills the bar and re-enables the button for installing. Codes 4 and 5 hide
            // the progress layout, restore the separator's 20dp top margin and re-enable the
            // button, 4 for another update attempt and 5 for installing, matching what
            // InstallPackageActivity posts on failure and after it starts the installer.
            case 3:
                progressText.setText("100%");
                progressBar.setProgress(100);
                confirmButton.setClickable(true);
                confirmButton.setText("前往安装");
                break;
            case 4:
                horizontalLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalLine, View.VISIBLE);
                ((LinearLayout.LayoutParams) horizontalLine.getLayoutParams()).topMargin = DensityUtils.dipToPx(getContext(), 20.0F);
                progressLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressLayout, View.GONE);
                confirmButton.setClickable(true);
                confirmButton.setText("前往更新");
                break;
            case 5:
                horizontalLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(horizontalLine, View.VISIBLE);
                ((LinearLayout.LayoutParams) horizontalLine.getLayoutParams()).topMargin = DensityUtils.dipToPx(getContext(), 20.0F);
                progressLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressLayout, View.GONE);
                confirmButton.setClickable(true);
                confirmButton.setText("前往安装");
                break;
        }

    }
    /**
     * Hides the separator without collapsing it and removes its top margin, then disables the
     * button and resets progress, so each call restarts the bar from 0%.
     */
    private void showDownloadingState() {
        horizontalLine.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(horizontalLine, View.INVISIBLE);
        ((LinearLayout.LayoutParams) horizontalLine.getLayoutParams()).topMargin = 0;
        confirmButton.setClickable(false);
        confirmButton.setText("更新中");
        progressLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(progressLayout, View.VISIBLE);
        progressText.setText("0%");
        progressBar.setProgress(0);
    }

    private void registerEventBus() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

}
