// Replacement server (stands in for the app's backend on loopback): the app's web pages.
package stub.server;

import java.nio.charset.StandardCharsets;

/**
 * The H5 pages the app opens in its web screens (H5Url: the H5 domain plus the page key in lower
 * case with dashes). Each is a small HTML page with its title; its script reaches the app through
 * the bridge the web view adds ({@code InKeJavaScript.sendInkeNativeInfo(json)}).
 * <ul>
 * <li>GET /rank-list: the rank list page, titled "Rank list"; it sets the screen's title and its
 * right button through the bridge.</li>
 * </ul>
 */
public final class WebEndpoints {
    private WebEndpoints() {
    }

    static final String RANK_LIST_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Rank list</title></head>"
            + "<body><h1>Rank list</h1><ol id=\"ranks\"></ol><script>"
            + "function send(o){if(window.InKeJavaScript){InKeJavaScript.sendInkeNativeInfo(JSON.stringify(o));}}"
            + "send({action:'setTitle',info:{title:'Weekly rank'}});"
            + "send({action:'setTitleRightButton',info:{type:0,text:'Rules'}});"
            + "function sendInkeJsInfo(msg){}"
            + "</script></body></html>";

    static void register(Routes routes) {
        routes.add("GET", "/rank-list", (request, state) ->
                new Response(200, "text/html; charset=utf-8", RANK_LIST_PAGE.getBytes(StandardCharsets.UTF_8)));
    }
}
