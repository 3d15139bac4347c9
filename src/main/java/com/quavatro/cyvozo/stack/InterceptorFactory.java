/*
 * Builds an OkHttp interceptor that, while a user is logged in, rewrites each request's URL to add
 * uid and sid query parameters when they are absent. Login state and session are read at every
 * request, not when the interceptor is created.
 */
package com.quavatro.cyvozo.stack;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.user.UserManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The app client's account interceptor: a logged-in user's requests carry the uid and session
 * query parameters, unless the URL already has them.
 */
public final class InterceptorFactory {

    private InterceptorFactory() {
    }

    public static Interceptor create() {
        return chain -> {
            Request request = chain.request();
            UserManager user = UserManager.getInstance();
            if (!user.isLogin()) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url();
            HttpUrl.Builder b = url.newBuilder();
            // A uid already in the URL is kept, neither replaced nor duplicated.
            if (url.queryParameter("uid") == null) {
                b.addQueryParameter("uid", String.valueOf(user.getUid()));
            }
            String session = user.getSession();
            // An empty session adds no sid.
            if (url.queryParameter("sid") == null && !TextUtils.isEmpty(session)) {
                b.addQueryParameter("sid", session);
            }
            // The request is rebuilt even when neither parameter was added.
            return chain.proceed(request.newBuilder().url(b.build()).build());
        };
    }
}
