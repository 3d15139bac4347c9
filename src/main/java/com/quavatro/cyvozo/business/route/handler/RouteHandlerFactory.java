/*
 * Builds a handler of type T for a given route string.
 */
package com.quavatro.cyvozo.business.route.handler;

public interface RouteHandlerFactory<T extends RouteHandler> {

    public T create(String route);
}
