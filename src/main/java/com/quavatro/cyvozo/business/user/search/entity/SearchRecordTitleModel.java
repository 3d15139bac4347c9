package com.quavatro.cyvozo.business.user.search.entity;

import com.quavatro.cyvozo.business.user.entity.RecommendUserModel;

/**
 * The title row above a group of star records: {@code isOther} for the group of other stars,
 * {@code showMore} when a "more" link leads to the star's own page ({@code user}).
 */
public class SearchRecordTitleModel {

    public final boolean isOther;

    public final boolean showMore;

    public final RecommendUserModel user;

    public SearchRecordTitleModel(boolean isOther, boolean showMore, RecommendUserModel user) {
        this.isOther = isOther;
        this.showMore = showMore;
        this.user = user;
    }
}
