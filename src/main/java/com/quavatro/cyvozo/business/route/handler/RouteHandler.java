/*
 * Contract for code that acts on a route, given a context and string parameters.
 */
package com.quavatro.cyvozo.business.route.handler;

import android.content.Context;

import java.util.HashMap;

public interface RouteHandler {

    public void handle(Context context, HashMap<String, String> params);
}
