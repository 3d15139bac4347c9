/*
 * Result of a head recommend request: tags, live entries and has_more. Any value other than 1,
 * including a missing field left at 0, makes hasMore() false.
 */
package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;

public class HomeHeadRecommendResultModel extends BaseModel {
    /**
     * 是否还有更多;1有
     */
    public int has_more;
    public ArrayList<HomeRecommendTagModel> tags;
    public ArrayList<LiveModel> lives;

    public boolean hasMore() {
        return has_more == 1;
    }


}
