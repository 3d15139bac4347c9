/*
 * Gson-mapped payload for home broadcasts: a data block with three broadcast lists and a delay
 * value. Each entry carries sender, receiver, gift and head-line fields. SerializedName
 * annotations bind Java fields to differently named JSON keys, while fields without the annotation
 * must match their JSON keys exactly.
 */
package com.quavatro.cyvozo.business.main.home.model.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广播实体
 */
public class HomeBroadcastContentModel extends BaseModel {
    /**
     * Left null by Gson when the response has no data key, so readers must check it before use.
     */
    public HomeBroadcastContentData data;

    /**
     * Implements Serializable, as the item class does, so a block and its ArrayLists of items can
     * go through Java serialization.
     */
    public static class HomeBroadcastContentData implements Serializable {
        /**
         * 头条广播列表
         */
        @SerializedName("head_line_radio")
        public ArrayList<HomeBroadcastItemData> headLineBroadcasts;
        @SerializedName("list_radio")
        public ArrayList<HomeBroadcastItemData> ordinaryBroadcasts;
        @SerializedName("airborne_radio")
        public ArrayList<HomeBroadcastItemData> privilegeBroadcasts;

        /**
         * 间隔时间
         */
        @SerializedName("action_delay_time")
        public int delayTime;
    }

    /**
     * 单条广播数据封装
     */
    public static class HomeBroadcastItemData implements Serializable, Comparable<HomeBroadcastItemData> {
        /**
         * Numeric fields missing from the JSON stay 0, and string fields stay null.
         */
        public String title;
        public int type;
        public int level;
        public int category;
        public long time_key;
        public String liveid;
        //gift
        public int sender_id;
        public String sender_name;
        public String sender_head;
        public int recver_id;
        public String recver_name;
        public String recver_head;
        public String gift_name;
        public String gift_image;
        //头像框
         @SerializedName("user_headframe")
         public String userHeadFrame;
         @SerializedName("dy_url")
         public String userHeadFrameDY;

        public int gift_num;
        //礼物价值
        public int gift_gold;
        //主播房间锁定状态
        public int live_lock;
        /**
         * The love_* keys carry the head-line level, count and text.
         */
        @SerializedName("love_level")
        public int headLineLevel;
        @SerializedName("love_num")
        public int headLineNum;
        @SerializedName("love_content")
        public String headLineContent;

        /**
         * Since every comparison returns 0, a stable sort such as Collections.sort leaves a list
         * of these items in its existing order.
         */
        @Override
        public int compareTo(HomeBroadcastItemData homeBroadcastItemData) {//所有条目视为相等
            return 0;
        }

        @Override
        public String toString() {
            // Builds a readable dump of the main fields for logging, quoting string values.
            return "HomeBroadcastItemData{" +
                    "title='" + title + '\'' +
                    ", type=" + type +
                    ", level=" + level +
                    ", category=" + category +
                    ", time_key=" + time_key +
                    ", liveid='" + liveid + '\'' +
                    ", sender_id=" + sender_id +
                    ", sender_name='" + sender_name + '\'' +
                    ", sender_head='" + sender_head + '\'' +
                    ", recver_id=" + recver_id +
                    ", recver_name='" + recver_name + '\'' +
                    ", recver_head='" + recver_head + '\'' +
                    ", gift_name='" + gift_name + '\'' +
                    ", gift_image='" + gift_image + '\'' +
                    ", gift_num=" + gift_num +
                    ", live_lock=" + live_lock +
                    '}';
        }
    }
}
