package com.quavatro.cyvozo.mechanism.http.build;

/**
 * The builder of the JSON services (".../XxxService/Method"): as InkeDefaultURLBuilder, but the
 * request is a POST whose body is the parameters as one JSON object.
 */
public class InKeJsonDefaultURLBuilder extends InkeDefaultURLBuilder {
    @Override
    public byte getReqType() {
        return 4;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }
}
