package com.quavatro.cyvozo.business.user.search.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/** User search: the words and the page (first row, row count). */
@BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/user/search", withSession = true, builder = InkeDefaultURLBuilder.class)
public class ReqUserSearchParam extends ParamEntity {
    public String keyword;
    public String start;
    public String count;
}
