/*
 * Keeps one shared copy of a live room's admin state: the cached admin list, the server's admin
 * limit and two flags that callers set and read. addAdmin and removeAdmin each post a request and,
 * on success, show a toast and call loadAdminList, so the cache is refreshed from the server
 * rather than edited locally. loadAdminList replaces the list and the limit, then posts a
 * ChatEvent "ADMIN_LIST_CHANGE" on the default EventBus so listeners can re-read getAdmins and
 * getLimitCount. isAdmin answers from whatever the last load stored.
 */
package com.quavatro.cyvozo.business.room.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent;
import com.quavatro.cyvozo.business.room.entity.AdminListModel;
import com.quavatro.cyvozo.business.room.model.manager.AdminManager;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.http.HttpWorkerWrapper;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations.ApiRequest;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.BaseResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class AdminManagerImpl implements AdminManager {
    private static final String TAG = AdminManagerImpl.class.getSimpleName();

    /**
     * managerEnabled and canManage are only stored and returned; no method here reads them before
     * sending a request.
     */
    private boolean managerEnabled = false;

    private boolean canManage = false;

    /**
     * Starts empty; each load that returns data replaces it with the server's list, and a load
     * that returns none clears it in place.
     */
    private ArrayList<UserModel> admins = new ArrayList<>();

    /**
     * Zero until a load returns data, and reset to zero when a load returns none.
     */
    private int limitCount = 0;


    /**
     * The single instance is built when InstanceHolder is first initialized, which happens on the
     * first call here.
     */
    public static AdminManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final AdminManagerImpl instance = new AdminManagerImpl();
    }

    @Override
    public boolean getManagerEnabled() {
        return managerEnabled;
    }

    @Override
    public void setManagerEnabled(boolean managerEnabled) {
        this.managerEnabled = managerEnabled;
    }

    @Override
    public int getLimitCount() {
        return limitCount;
    }

    @Override
    public ArrayList<UserModel> getAdmins() {
        // Returns the field itself, not a copy, so changes a caller makes to it are seen by
        // isAdmin.
        return admins;
    }

    @Override
    public void addAdmin(final Context context, int id, String live_id) {
        // The cast requires an Activity context; any other Context throws ClassCastException here,
        // before the request is built.
        final Activity activity = (Activity) context;

        RequestSetAdminParam param = new RequestSetAdminParam();
        // The numeric user id is sent as its decimal string, e.g. 42 becomes "42".
        param.id = String.valueOf(id);
        param.live_id = live_id;

        HttpWorkerWrapper.send(param, new HttpResponse<BaseModel>(BaseModel.class), new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleResponse((HttpResponse<BaseModel>) response);
            }

            public void handleResponse(HttpResponse<BaseModel> response) {

                if (response != null && response.isSuccess()) {
                    BaseModel resModel = response.getData();

                    // A response marked successful can still carry a nonzero dm_error; that case
                    // returns with no toast and no list refresh.
                    if (resModel.dm_error != 0) {
                        return;
                    }
                    ToastDispatcher.show(ResourceUtils.getString(R.string.inke_room_roomuser_setmanage_success));

                    // Reloads from the server instead of inserting locally, so both the list and
                    // the limit match the server.
                    loadAdminList();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Only failure code 1201 gets a dialog, shown with an empty message and closed by
                // its single button; every other failure is silent.
                if (1201 == code) {
                    DialogHelper.showOneButtonDialog(activity, "", new InkeDialogOneButton.OnConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.cancel();
                        }
                    });
                }
            }
        }, (byte) 0).subscribe(new DefaultSubscriber("add manager error."));
    }

    @Override
    public void removeAdmin(int id, String live_id) {

        RequestDelAdminParam param = new RequestDelAdminParam();
        param.id = String.valueOf(id);
        param.live_id = live_id;

        HttpWorkerWrapper.send(param, new HttpResponse<BaseModel>(BaseModel.class), new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleResponse((HttpResponse<BaseModel>) response);
            }

            public void handleResponse(HttpResponse<BaseModel> response) {

                // Unlike addAdmin, dm_error is not checked here: any successful response shows the
                // toast and reloads.
                if (response != null && response.isSuccess()) {
                    ToastDispatcher.show(ResourceUtils.getString(R.string.inke_room_roomuser_delmanage_success));
                    loadAdminList();
                }
            }

            // Failures are ignored, leaving the cached list and limit unchanged.
            @Override
            public void onFail(int code, String msg) {
            }
        }, (byte) 0).subscribe(new DefaultSubscriber("delete manager error."));
    }

    @Override
    public void loadAdminList() {
        // RequestAdminListParam has no fields, so the list request carries no parameters from this
        // class.
        HttpWorkerWrapper.send(new RequestAdminListParam(), new HttpResponse<AdminListModel>(AdminListModel.class), new HttpCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleResponse((HttpResponse<AdminListModel>) response);
            }

            public void handleResponse(HttpResponse<AdminListModel> response) {
                if (response != null && response.isSuccess()) {
                    AdminListModel model = response.getData();
                    if (model != null) {
                        limitCount = model.limit_count;
                        // The cached list becomes the list object from the parsed response,
                        // together with its limit.
                        admins = model.manager;
                        EventBus.getDefault().post(new ChatEvent("ADMIN_LIST_CHANGE"));
                    } else {
                        // A successful response with no data empties the cache, and the change
                        // event is still posted.
                        limitCount = 0;
                        admins.clear();
                        EventBus.getDefault().post(new ChatEvent("ADMIN_LIST_CHANGE"));
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        }, (byte) 0).subscribe(new DefaultSubscriber("request manager error."));
    }

    @Override
    public boolean isAdmin(int id) {
        // An empty cache, including one never loaded, gives false.
        if (!CollectionUtils.isEmpty(admins)) {
            for (UserModel model : admins) {
                // Null entries are skipped; the first entry whose id equals the argument ends the
                // scan with true.
                if (model != null) {
                    if (model.id == id) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
    }

    @Override
    public boolean getCanManage() {
        return canManage;
    }


    /**
     * 管理员请求
     */
    @ApiRequest(urlBuilder = InkeDefaultURLBuilder.class, url = "App_HOST/api/user/manager/add")
    static class RequestSetAdminParam extends ParamEntity {
        public String id;
        public String live_id;

        public RequestSetAdminParam() {
            super();
        }
    }

    /**
     * Same two fields as the add request, sent to the manager/del path.
     */
    @ApiRequest(urlBuilder = InkeDefaultURLBuilder.class, url = "App_HOST/api/user/manager/del")
    static class RequestDelAdminParam extends ParamEntity {
        public String id;
        public String live_id;

        public RequestDelAdminParam() {
            super();
        }
    }

    /**
     * Admin list request for the manager/list path, with no fields of its own.
     */
    @ApiRequest(urlBuilder = InkeDefaultURLBuilder.class, url = "App_HOST/api/user/manager/list")
    static class RequestAdminListParam extends ParamEntity {
        public RequestAdminListParam() {
            super();
        }
    }
}
