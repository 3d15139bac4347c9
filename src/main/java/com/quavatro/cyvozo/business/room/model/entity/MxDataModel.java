/*
 * Gson response model for a paged list: Data holds a paging offset and the entries read from the
 * JSON "list" field, and each MxInfo entry carries a reply flag, a UserModel and an isLast flag
 * that starts as false.
 */
package com.quavatro.cyvozo.business.room.model.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

public class MxDataModel extends BaseModel {

    public Data data;

    public static class MxInfo implements ProguardKeep {

        public boolean has_reply;
        public UserModel user;

        public boolean isLast = false;
    }

    public static class Data implements ProguardKeep {

        public String offset;
        @SerializedName("list")
        public List<MxInfo> data;
    }
}
