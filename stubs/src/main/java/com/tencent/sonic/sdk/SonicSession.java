// Stand-in for VasSonic's SonicSession: keeps its url and bound client; when the client is
// ready the page is loaded through the client as a plain load.
package com.tencent.sonic.sdk;

public class SonicSession {

    private final String url;
    private final SonicSessionConfig config;
    private SonicSessionClient client;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    /** Binds the client that will load the page; a destroyed session or a second client is refused. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || client == null || this.client != null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    void onClientReady() {
        if (!destroyed && client != null) {
            client.loadUrl(url, null);
        }
    }

    public void destroy() {
        destroyed = true;
        client = null;
    }
}
