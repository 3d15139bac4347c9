package com.quavatro.cyvozo.business.superadmin.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.BuilderAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/** The super-admin check of the signed-in user (the session names the user). */
@BuilderAnnotations.ApiRequest(urlKey = "App_HOST/api/user/super_admin/check", withSession = true, builder = InkeDefaultURLBuilder.class)
public class SuperAdminParam extends ParamEntity {
}
