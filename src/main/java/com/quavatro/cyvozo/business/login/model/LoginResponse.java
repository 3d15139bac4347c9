package com.quavatro.cyvozo.business.login.model;

import com.quavatro.cyvozo.network.http.response.HttpResponse;

/** The answer of a sign-in request, read into the given result model. */
public class LoginResponse<T> extends HttpResponse<T> {
    public LoginResponse(Class<T> type) {
        super(type);
    }
}
