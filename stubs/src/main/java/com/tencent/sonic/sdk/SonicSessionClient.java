// Stand-in for VasSonic's SonicSessionClient: the app's client loads the url it is told to load
// once it calls clientReady().
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The web view is ready: the session's page is loaded through {@link #loadUrl}. */
    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
