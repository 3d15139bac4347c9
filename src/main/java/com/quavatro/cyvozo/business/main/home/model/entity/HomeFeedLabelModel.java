/*
 * Feed label entry mapped by field name from the labels response. isSelect defaults to false and
 * is set only by callers, since neither constructor touches it.
 */
package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class HomeFeedLabelModel implements ProguardKeep {
    /**
     * 标签id
     */
    public int tagid;
    /**
     * 标签名称
     */
    public String tag_name;
    /**
     * 邀请语
     */
    public String invite_desc;
    /**
     * 选中
     */
    public boolean isSelect = false;

    public HomeFeedLabelModel() {
    }

    public HomeFeedLabelModel(int tagid, String name, String invite_desc) {
        this.tagid = tagid;
        this.tag_name = name;
        this.invite_desc = invite_desc;
    }

}
