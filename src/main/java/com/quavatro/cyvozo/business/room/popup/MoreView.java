/*
 * Bottom popup menu for a live room that offers a report entry and a block or unblock entry for a
 * host uid. The constructor chooses the second entry's label from hasLahei, fills the list adapter
 * and listens for taps. Position 0 opens the report dialog, and position 1 calls the blacklist
 * service to add or remove the host. Two HTTP callbacks post BlacklistEvent codes on EventBus.
 * This view registers in initView, unregisters when detached, and sets hasLahei when it receives
 * code 0 or 3.
 */
package com.quavatro.cyvozo.business.room.popup;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.manager.CurrentRoomManager;
import com.quavatro.cyvozo.business.room.ui.adapter.RoomPopupAdapter;
import com.quavatro.cyvozo.business.user.account.ui.listener.RelationListener;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.event.BlacklistEvent;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.blacklist.BlacklistService;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.DataResponse;
import com.quavatro.cyvozo.network.http.response.BaseResponse;

import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The type More view.
 */
public class MoreView extends CustomBaseViewLinear implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = MoreView.class.getSimpleName();
    /**
     * Both menus keep report at index 0 and the block toggle at index 1, and onItemClick depends
     * on that order.
     */
    private static final String[] ITEMS_BLOCK = new String[]{"举报", "拉黑"};
    private static final String[] ITEMS_UNBLOCK = new String[]{"举报", "解除拉黑"};
    private ListView listView;
    private Button btnCancel;
    private List<String> menuItems;
    private MoreItemListener actionListener;
    private RoomPopupAdapter adapter;
    /**
     * True when the host is already blacklisted. It chooses the unblock label at construction and
     * the remove call on a tap, and BlacklistEvent codes 0 and 3 update it.
     */
    private boolean hasLahei;
    private Activity context;
    private String liveId;
    private String sourceFrom;
    /**
     * 是否举报当前直播的主播
     */
    private boolean isReportHost;
    private RelationListener relationListener;
    private boolean needRefresh = true;
    private int hostUid;


    public void setOnItemClickListener(MoreItemListener l) {
        this.actionListener = l;
    }

    /**
     * Instantiates a new More view.
     *
     * @param context     the context
     * @param isReportHost
     * @param hasLahei    the has lahei
     * @param liveId      the live id
     * @param sourceFrom
     */
    public MoreView(Activity context, boolean isReportHost, boolean hasLahei, int hostUid, String liveId, String sourceFrom) {
        // listView is assigned only in initView, so setting the adapter below requires initView to
        // have run during construction.
        super(context);
        this.isReportHost = isReportHost;
        this.hostUid = hostUid;
        this.liveId = liveId;
        this.context = context;
        this.hasLahei = hasLahei;
        this.sourceFrom = sourceFrom;
        // The labels are fixed here. Later changes to hasLahei from events change what a tap at
        // position 1 does, but not the text shown.
        if (hasLahei) {
            menuItems = Arrays.asList(ITEMS_UNBLOCK);
        } else {
            menuItems = Arrays.asList(ITEMS_BLOCK);
        }
        adapter = new RoomPopupAdapter((Activity) this.getContext());
        adapter.setData(menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commom_bottom_list;
    }

    @Override
    protected void initView() {
        // The isRegistered guard avoids the EventBus error for registering the same subscriber
        // twice if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listView = findViewById(R.id.list_view);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setTextColor(getResources().getColor(R.color.inke_color_409));
        btnCancel.getPaint().setFakeBoldText(true);
        btnCancel.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Cancel only notifies the listener; closing the popup is left to the listener.
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The listener receives the position first, and then this view's own action for that
        // position also runs.
        if (actionListener != null) {
            actionListener.onItemSelected(position);
        }

        String item = (String) parent.getAdapter().getItem(position);
        // For example, with hasLahei false the list reads report, block. Tapping index 1 calls
        // addToBlacklist; on success it posts code 0, which sets hasLahei to true.
        if (position == 0) {
            showReportDialog(this.context, this.isReportHost, this.hostUid, this.sourceFrom);
        } else if (position == 1) {
            if (this.hasLahei) {
                removeFromBlacklist();
            } else {
                addToBlacklist();
            }
        }
    }

    private void showReportDialog(Activity activity, boolean isReportHost, int hostId, String soucreFrom) {
        DMGT.showReportDialog(activity,
                isReportHost,
                hostId,
                "0",
                getReportReasons(isReportHost), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                },
                soucreFrom);
    }

    /**
     * 获取举报理由,子类可覆写
     *
     * @param isLiveHostFlag -- 是否为主播
     * @return
     */
    @Nullable
    protected List<String> getReportReasons(boolean isLiveHostFlag) {
        // By default this returns the current room's reasons for the given flag, and the result is
        // passed straight to the report dialog.
        return CurrentRoomManager.getInstance().getReportReasons(isLiveHostFlag);
    }


    private void removeFromBlacklist() {// 取消拉黑
        // Removal reports through blacklistCallback, which posts code 3 on success and code 4 on
        // failure.
        ServiceCenter.getService(BlacklistService.class).removeFromBlacklist(getContext(), this.hostUid, blacklistCallback);
    }

    /**
     * Receives the result of addToBlacklist.
     */
    private HttpCallback followCallback = new HttpCallback() {
        @Override
        public void onSuccess(BaseResponse a_) {
            // The cast expects the service to deliver a DataResponse<BaseModel>; any other subtype
            // throws ClassCastException here.
            handleFollowResult((DataResponse<BaseModel>) a_);
        }

        public void handleFollowResult(DataResponse<BaseModel> rsp) {
            if (rsp != null) {
                BaseModel item = rsp.getData();
                if (item != null) {
                    if (item.dm_error == 0) {
                        needRefresh = true;
                        // The post and the unfollow run off the main thread, but onEventMainThread
                        // still receives the event on the main thread through EventBus.
                        RxExecutors.Io.execute(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new BlacklistEvent(0));
                                FollowManager.getInstance().unfollow(MoreView.this.hostUid);
                            }
                        });
                    }
                }
            }
        }


        @Override
        public void onFail(int code, String msg) {
            EventBus.getDefault().post(new BlacklistEvent(1));
        }
    };

    /**
     * Receives the result of removeFromBlacklist. It posts code 3 when dm_error is 0 and code 4 on
     * failure, and ignores a null response, null data or non-zero dm_error.
     */
    private HttpCallback blacklistCallback = new HttpCallback() {
        @Override
        public void onSuccess(BaseResponse a_) {
            handleBlacklistResult((DataResponse<BaseModel>) a_);
        }

        public void handleBlacklistResult(DataResponse<BaseModel> rsp) {
            if (rsp != null) {
                BaseModel item = rsp.getData();
                if (item != null) {
                    if (item.dm_error == 0) {
                        EventBus.getDefault().post(new BlacklistEvent(3));
                    }
                }
            }
        }

        @Override
        public void onFail(int code, String msg) {
            EventBus.getDefault().post(new BlacklistEvent(4));
        }
    };

    private void addToBlacklist() {
        // 加入黑名单
        ServiceCenter.getService(BlacklistService.class)
                .addToBlacklist(getContext(), this.hostUid, this.liveId, followCallback, "2031");

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This matches the registration in initView, so the view stops receiving events once it
        // leaves the window.
        EventBus.getDefault().unregister(this);
    }

    /**
     * On event main thread.
     *
     * @param defriendEvent the defriend event
     */
    public void onEventMainThread(BlacklistEvent defriendEvent) {
        // Failure codes 1 and 4 leave hasLahei unchanged. Any BlacklistEvent on the bus counts,
        // including events posted by other instances for other hosts.
        if (defriendEvent != null) {
            if (defriendEvent.type == 3) {
                this.hasLahei = false;
            } else if (defriendEvent.type == 0) {
                this.hasLahei = true;
            }
        }
    }

    /**
     * 设置关系监听
     *
     * @param listener
     */
    public void setOnRelationChangedListener(RelationListener listener) {
        this.relationListener = listener;
    }

    /**
     * The interface More item listener.
     */
    public interface MoreItemListener {
        /**
         * position is the tapped list index: 0 for report and 1 for the block toggle.
         */
        void onItemSelected(int position);

        void onCancel();
    }
}
