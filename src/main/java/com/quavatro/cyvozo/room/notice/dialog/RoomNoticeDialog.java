/*
 * Fills a dialog with a room's title and announcement. The constructor inflates the layout and
 * keeps the two text views. refresh resets them to the room name and an empty-notice string, then
 * requests the announcement. The answer is delivered on the main thread to show, which overwrites
 * only the fields that came back non-empty. Errors are only logged, leaving the reset text on
 * screen.
 */
package com.quavatro.cyvozo.room.notice.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.business.audio.audience.ui.entity.LiveAnnouncementModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The room's announcement, opened from the room's announcement entry: the room's title and the
 * announcement its host wrote, fetched again on each refresh. Until the answer arrives (or when it
 * fails) the room's name is shown with an empty announcement.
 */
public class RoomNoticeDialog extends Dialog {
    private final LiveModel liveModel;
    private final TextView titleView;
    private final TextView contentView;

    public RoomNoticeDialog(Activity activity, LiveModel liveModel) {
        super(activity);
        this.liveModel = liveModel;
        setContentView(R.layout.dialog_room_notice);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.room_notice_title);
        contentView = findViewById(R.id.room_notice_content);
    }

    public void refresh() {
        titleView.setText(liveModel.name);
        contentView.setText(R.string.room_notice_empty);
        // A room without a creator is requested with uid 0.
        int creatorUid = liveModel.creator == null ? 0 : liveModel.creator.id;
        // observeOn moves delivery to the main thread because show sets TextViews.
        LiveNetManager.getLiveAnnouncement(liveModel.id, liveModel.live_type, liveModel.sub_live_type, creatorUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, e -> AppLogger.info("RoomNoticeDialog: announcement failed " + e));
    }

    private void show(HttpResponse<LiveAnnouncementModel> response) {
        // The reset texts stay when the response is null, unsuccessful or has no data, or when
        // dm_error is non-zero.
        if (response == null || !response.isSuccess() || response.getData() == null || response.getData().dm_error != 0) {
            return;
        }
        LiveAnnouncementModel model = response.getData();
        // Each field is replaced separately; for example, a non-empty title with an empty
        // announcement changes only the title and keeps the placeholder.
        if (!TextUtils.isEmpty(model.title)) {
            titleView.setText(model.title);
        }
        if (!TextUtils.isEmpty(model.announcement)) {
            contentView.setText(model.announcement);
        }
    }
}
