package com.quavatro.cyvozo.business.room.model.live.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/** Asks for the report reasons of one kind of report ("type"). */
@BuilderAnnotations.ApiRequest(path = "App_HOST/api/live/report_reasons", builder = InkeDefaultURLBuilder.class)
public class ReqReportReasonParam extends ParamEntity {
    public String type;
}
