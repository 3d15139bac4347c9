package com.quavatro.cyvozo.business.audio.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

/**
 * The room's share sheet: an {@link AudioRoomShareView} at the bottom of the screen (at the right
 * edge in landscape). From a chat (needReport) it shows only the share row. The sheet closes after
 * the view's slide-out, or at once when an item asks to close the room screen's sheet too.
 */
public class AudioRoomShareDialog extends Dialog implements AudioRoomShareView.DialogCloseListener {

    private String from;
    private boolean land;
    private LiveModel liveModel;
    private int showType;
    private boolean needReport;
    private AudioRoomShareView shareView;

    public AudioRoomShareDialog(Activity activity) {
        super(activity, R.style.Room_User_BottomShowDialog);
        setOwnerActivity(activity);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLand(boolean land) {
        this.land = land;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    /** How many users came into the room from shares, shown on the sheet. */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    /** Builds the sheet from the settings made before. */
    public void prepare() {
        shareView = new AudioRoomShareView(getOwnerActivity());
        shareView.setCurrLiveModel(liveModel);
        shareView.setEnter(from);
        shareView.setComeFromShareCount(showType);
        shareView.setHideAction(needReport);
        shareView.setOnDialogCloseListener(this);
        setContentView(shareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnDismissListener(shareView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(land ? Gravity.END | Gravity.BOTTOM : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        super.show();
        if (shareView != null) {
            shareView.show();
        }
    }

    @Override
    public void onDialogClosed() {
        dismiss();
    }

    @Override
    public void onCloseRequested(boolean hideParent) {
        if (hideParent || shareView == null) {
            dismiss();
        } else {
            shareView.hideWithAnimation();
        }
    }
}
