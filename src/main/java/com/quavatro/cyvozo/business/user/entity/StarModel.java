package com.quavatro.cyvozo.business.user.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.user.search.entity.SearchRecordModel;

import java.io.Serializable;
import java.util.List;

/**
 * A verified ("star") user that matches a search: show_type 1 shows the user as a card (when it
 * has a background image) with the first records, show_type 2 lists only the records.
 */
public class StarModel implements ProguardKeep, Serializable {

    public int uid;

    public int show_type;

    public String background_image;

    public RecommendUserModel user_info;

    public List<SearchRecordModel> records;
}
