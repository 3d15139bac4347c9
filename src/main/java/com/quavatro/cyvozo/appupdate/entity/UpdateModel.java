/*
 * Holds the version-check response that Gson parses: the "data" object maps onto the nested
 * Upgrade, and the outer accessors turn its integer flags and byte size into booleans, a skip
 * count and megabytes. Every accessor handles a missing upgrade object by returning a default
 * value instead of throwing.
 */
package com.quavatro.cyvozo.appupdate.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.Serializable;

public class UpdateModel extends BaseModel implements Serializable {

    /**
     * Null when the response carries no "data" object, and each accessor below checks for that
     * case.
     */
    @SerializedName("data")
    public Upgrade upgrade;

    // 是否预下载
    public boolean isPreDown() {
        // The server flag is an int, so only the exact value 1 counts as true; 0, 2 or a missing
        // key all give false.
        return upgrade != null && upgrade.is_predown == 1;
    }

    // 必须更新
    public boolean isForce() {
        return upgrade != null && upgrade.is_force == 1;
    }

    // 跳过次数
    public int getForceCount() {
        // Falls back to 1 when the count is zero, negative or absent, so callers never get less
        // than 1; for example, a forceCount of 0 yields 1 and 3 yields 3.
        return upgrade != null && upgrade.force_count > 0 ? upgrade.force_count : 1;
    }

    public boolean isLastest() {
        return upgrade != null && upgrade.isLastest;
    }

    // 文件大小, 转换为MB
    public int getPackageSize() {
        // Integer division truncates toward zero: 5,242,879 bytes gives 4 MB, and any size under
        // 1,048,576 bytes gives 0.
        return upgrade == null ? 0 : upgrade.packageSize / (1024 * 1024);
    }


    @Override
    public String toString() {
        return "UpdateModel{" +
                "upgrade='" + upgrade + '\'' +
                '}';
    }

    public static class Upgrade implements Serializable {

        @SerializedName("isLastest")
        public boolean isLastest;
        @SerializedName("wording")
        public String wording;
        /*弹框信息*/
        @SerializedName("desc")
        public String desc;
        /*弹框标题*/
        @SerializedName("title")
        public String title;
        @SerializedName("md5")
        public String md5;
        @SerializedName("isPredown")
        public int is_predown;
        @SerializedName("forceCount")
        public int force_count;
        @SerializedName("packageSize")
        public int packageSize;
        @SerializedName("isForce")
        public int is_force;
        @SerializedName("version")
        public String version;
        @SerializedName("url")
        public String url;
        /*取消*/
        @SerializedName("cancelDesc")
        public String cancledesc;
        @SerializedName("upID")
        public int upID;
        /*确认*/
        @SerializedName("confirmDesc")
        public String confirmdesc;


        @Override
        public String toString() {
            return "Upgrade{" +
                    "url='" + url + '\'' +
                    ", version='" + version + '\'' +
                    ", is_predown=" + is_predown +
                    ", is_force=" + is_force +
                    ", force_count=" + force_count +
                    ", md5='" + md5 + '\'' +
                    ", cancledesc='" + cancledesc + '\'' +
                    ", confirmdesc='" + confirmdesc + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    ", packageSize=" + packageSize +
                    ", wording='" + wording + '\'' +
                    ", isLastest=" + isLastest +
                    '}';
        }
    }
}
