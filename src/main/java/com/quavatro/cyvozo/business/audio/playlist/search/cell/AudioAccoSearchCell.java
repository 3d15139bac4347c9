/*
 * Shows one accompaniment search result as a list cell and lets a tap start its download. bind
 * fills the name and singer text and, if AccoDownloadManager already has a task for the track,
 * registers the cell as that task's listener and mirrors its state in the download icon, loading
 * bar and status icon. The listener callbacks repaint those views only when their track id matches
 * the bound model, because a reused cell can still be registered with an earlier task. When a
 * download completes, the model is stamped, handed to the download manager and broadcast as event
 * 3009.
 */
package com.quavatro.cyvozo.business.audio.playlist.search.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.listview.adapter.CellAdapter;
import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.cyvozo.business.room.acco.AccoDownloadTask;
import com.quavatro.cyvozo.business.room.acco.AccoHelper;
import com.quavatro.cyvozo.business.room.acco.listener.AccoDownloadListener;
import com.quavatro.cyvozo.business.room.acco.model.manager.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.model.manager.AccoRequestManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewRelative;
import com.quavatro.cyvozo.entity.acco.AccoModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.preference.AppPreferences;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Subscriber;

public class AudioAccoSearchCell extends CustomBaseViewRelative implements View.OnClickListener, NotifyPropertyChangedCell<AccoModel>, AccoDownloadListener {

    protected TextView nameText;
    protected TextView singerText;
    protected ImageView statusIcon;
    protected View downloadIcon;
    protected ProgressBar loadingBar;
    protected View divider;
    protected View fullDivider;
    protected CellAdapter<?> adapter;
    /**
     * Last bound model. The listener callbacks and onClick read its track id, so they rely on bind
     * having run with a non-null model.
     */
    protected AccoModel model;
    protected int position;

    public AudioAccoSearchCell(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        downloadIcon = findViewById(R.id.img_download);
        statusIcon = (ImageView) findViewById(R.id.img_acco_status);
        nameText = (TextView) findViewById(R.id.txt_acco_name);
        singerText = (TextView) findViewById(R.id.txt_acco_singername);
        loadingBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        divider = findViewById(R.id.divider);
        fullDivider = findViewById(R.id.divider_full);

        setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_acco_cell;
    }

    @Override
    public void setAdapter(CellAdapter<?> cellAdapter) {
        this.adapter = cellAdapter;
    }

    @Override
    public void bind(AccoModel accoModel, int position) {
        // A null model returns early and leaves the previous model, position and views in place.
        if (accoModel == null) {
            return;
        }

        this.position = position;
        model = accoModel;

        nameText.setText(model.track.name);
        singerText.setText(model.track.singer.name);

        // Looking the task up by track id lets a cell bound to a track that is already downloading
        // show the task's current state instead of the ready view.
        AccoDownloadTask task = AccoDownloadManager.getInstance().getTask(accoModel.track.id);
        if (task != null) {
            setTaskListener(task);
            updateTaskState(task.getState(), task);
        } else {
            // With no task the cell is painted with state 0, the ready view; that branch never
            // reads the task argument, so null is acceptable here.
            updateTaskState(0, null);
        }
    }

    /**
     * Maps task states to views: 0 ready, 2 downloading, 4 failed with the fail icon, 3 done with
     * the downloaded icon. Any other value leaves the views unchanged. States 2 and 4 read from
     * the task, so they need a non-null task.
     */
    private void updateTaskState(int state, AccoDownloadTask task) {
        switch (state) {
            case 0:
                showReadyState();
                break;
            case 2:
                showDownloadingState(task.getProgress());
                break;
            case 4:
                showFailedState(task.getMessage(), task.getProgress());
                break;
            case 3:
                showDoneState();
                break;
            default:
                break;
        }
    }

    private void showReadyState() {
        downloadIcon.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(GONE);
        statusIcon.setVisibility(GONE);
    }

    private void showFailedState(String message, int progress) {
        downloadIcon.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(GONE);
        statusIcon.setImageResource(R.drawable.audio_acco_fail_download);
        statusIcon.setVisibility(View.VISIBLE);
    }

    private void showDoneState() {
        downloadIcon.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        statusIcon.setImageResource(R.drawable.audio_acco_downloaded);
        statusIcon.setVisibility(View.VISIBLE);
    }

    private void showDownloadingState(int progress) {
        downloadIcon.setVisibility(GONE);
        loadingBar.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(GONE);
    }

    @Override
    public void onProgress(int trackId, int progress) {
        if (trackId == model.track.id && loadingBar.getVisibility() != VISIBLE) {
            loadingBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStarted(int trackId) {
        if (trackId == model.track.id) {
            showDownloadingState(0);
        }
    }

    @Override
    public void onFailed(int trackId, int failureCode, String failureMsg, int progress) {
        if (trackId == model.track.id) {
            showFailedState(failureMsg, progress);
        }
    }

    @Override
    public void onCompleted2(int trackId) {
        if (trackId == model.track.id) {
            showDoneState();

            // The completion time is stored before publishAdded, so receivers of event 3009 see it
            // as the model's createTime.
            model.createTime = System.currentTimeMillis();
            publishAdded(model);
        }
    }

    @Override
    public void onClick(View v) {
        if (!AccoHelper.canDownload(model)) {
            return;
        }

        // Here this returns false, so the server download request is sent only by subclasses that
        // override it. Even then it runs alongside the local download, not instead of it.
        if (isLoginRequired()) {
            AccoRequestManager.getInstance().requestDownload(model.track.id).subscribe(new Subscriber<HttpResponse<BaseModel>>() {
                @Override
                public void onNext(HttpResponse<BaseModel> httpResponse) {
                    // Only a successful response sets and applies the preference flag; null
                    // responses, failures and errors are dropped.
                    if (httpResponse == null || !httpResponse.isSuccess()) {
                        return;
                    }
                    AppPreferences.getInstance().putBoolean("ACCO_MY_TAB_HAS_DATA", true);
                    AppPreferences.getInstance().apply();
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }

        AccoDownloadTask task = AccoDownloadManager.getInstance().getTask(model.track.id);

        if (task == null) {
            // 添加下载
            task = AccoDownloadManager.getInstance().createTask(model);
            // The cell is added as a listener before start, so callbacks issued once the task
            // starts reach it.
            if (task != null) {
                setTaskListener(task);
                task.start();
            }
        } else {
            // An existing task restarts only from state 0 or 4, the ready and failed states. Taps
            // during a download or after completion therefore do nothing.
            if (task.getState() == 0 || task.getState() == 4) {
                // 添加下载
                task.start();
            }
        }
    }

    protected void setTaskListener(AccoDownloadTask task) {
        task.addListener(this);
    }

    protected String getLogListType() {
        return "search";
    }

    /**
     * Registers the finished model with the download manager and sends event 3009 with the model
     * as its object. AudioRoomPlaylistDialog listens for that id and turns the model into a type 1
     * playlist item.
     */
    private void publishAdded(AccoModel accoModel) {
        if (accoModel == null) {
            return;
        }
        AccoDownloadManager.getInstance().addAcco(accoModel);
        // 添加新音乐后的事件通知
        EventCenter.ins().send(3009, 0, 0, accoModel);
    }

    protected boolean isLoginRequired() {
        return false;
    }
}
