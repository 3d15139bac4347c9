package com.quavatro.cyvozo.business.room.model.manager;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/** The room admins of the host: the list and its limit, adding and removing one, and the switches of the admin menu. */
public interface AdminManager {
    boolean getManagerEnabled();

    void setManagerEnabled(boolean managerEnabled);

    int getLimitCount();

    ArrayList<UserModel> getAdmins();

    void addAdmin(Context context, int id, String live_id);

    void removeAdmin(int id, String live_id);

    void loadAdminList();

    boolean isAdmin(int id);

    void setCanManage(boolean canManage);

    boolean getCanManage();
}
