/*
 * Tag entry with an id and a name; HomeRecommendTagManager matches tagid in findTagPosition and
 * returns tag_name from getTagName.
 */
package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class HomeRecommendTagModel implements ProguardKeep {
    /**
     * 标签id
     */
    public int tagid;
    /**
     * 标签名称
     */
    public String tag_name;

    public HomeRecommendTagModel() {
    }

    public HomeRecommendTagModel(int tagid, String name) {
        this.tagid = tagid;
        this.tag_name = name;
    }
}
