/*
 * A bottom sheet that reports a user. The constructor wires up the list and the cancel button and
 * asks for the reasons at once. The reasons fill the adapter on the main thread when they arrive.
 * A tap on a reason starts the report request and calls the listener without waiting for the
 * answer, and cancel only calls the listener.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.ReportReasonModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.ui.adapter.ReportReasonAdapter;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The report sheet: the reasons for this kind of report ("source"), asked from the server
 * (/api/live/report_reasons), and a cancel button. Picking a reason sends the report of the user
 * in the room (/api/live/report) and tells the listener; the result is shown as a toast.
 * The id list the opener hands over is not part of the report request.
 */
public class ReportView extends CustomBaseViewLinear implements AdapterView.OnItemClickListener, View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancel();
    }

    /**
     * Sent as the report's type flag: 1 when true, 0 otherwise.
     */
    private final boolean hostReport;
    private final int peerUid;
    private final String roomId;
    private final String source;
    private ReportReasonAdapter adapter;
    private OnItemClickListener listener;

    /**
     * roomId and peerUid go into the report, source picks both the reason list and the report
     * kind, and relatedIds is never stored.
     */
    public ReportView(Activity activity, boolean hostReport, int peerUid, String roomId, List<String> relatedIds, String source) {
        super(activity);
        this.hostReport = hostReport;
        this.peerUid = peerUid;
        this.roomId = roomId;
        this.source = source;
        // The adapter is set on the list before the reasons are requested, so the answer always
        // has a list to fill.
        adapter = new ReportReasonAdapter(activity);
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
        loadReasons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void loadReasons() {
        LiveNetManager.getReportReasons(source)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse<ReportReasonModel>>("ReportView-reasons") {
                    @Override
                    public void onNext(HttpResponse<ReportReasonModel> response) {
                        ReportReasonModel model = response == null ? null : response.getResultEntity();
                        // A failed status, a missing entity or a missing reasons list leaves the
                        // adapter as it was, with no message shown.
                        if (response != null && response.isSuccess() && model != null && model.reasons != null) {
                            adapter.setData(model.reasons);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The reason is read by the tapped position, so the adapter's order must be the order its
        // data came in.
        String reason = adapter.getItem(position);
        // Example: a tap on a host report of uid 42 sends "42" with flag 1 and this view's source;
        // the subscription is not kept, so closing the sheet does not cancel it.
        LiveNetManager.reportLive(null, roomId, String.valueOf(peerUid), reason, hostReport ? 1 : 0, source)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HttpResponse<BaseModel>>("ReportView-report") {
                    @Override
                    public void onNext(HttpResponse<BaseModel> response) {
                        // Both the HTTP answer and the server's own result must report success; if
                        // either does not, the failure toast is shown.
                        boolean sent = response != null && response.isSuccess()
                                && response.getResultEntity() != null && response.getResultEntity().isSuccess();
                        ToastDispatcher.show(ResourceUtils.getString(sent ? R.string.report_success : R.string.report_failure));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastDispatcher.show(ResourceUtils.getString(R.string.report_failure));
                    }
                });
        // The listener hears of the pick as soon as the request starts, and the toast follows
        // whenever the answer comes.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only notifies the listener; the sheet does not close itself.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
