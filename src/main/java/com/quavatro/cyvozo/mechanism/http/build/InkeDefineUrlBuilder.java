package com.quavatro.cyvozo.mechanism.http.build;

/** The builder of requests whose address is written out in full ("App_HOST/api/..."); as InkeURLBuilder. */
public class InkeDefineUrlBuilder extends InkeURLBuilder {
}
