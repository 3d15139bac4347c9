/*
 * Response body holding the banner entries returned by the banner requests.
 */
package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class HomeBannerResponseModel extends BaseModel {
    public ArrayList<HomeBannerItemModel> banner_list;
}
