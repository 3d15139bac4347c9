// Stand-in for VasSonic's SonicEngine: hands out sessions that load their page plainly (no
// pre-fetch, no local cache server), so web pages load without the Sonic runtime.
package com.tencent.sonic.sdk;

public class SonicEngine {

    private static final SonicEngine INSTANCE = new SonicEngine();

    private SonicEngine() {
    }

    public static SonicEngine getInstance() {
        return INSTANCE;
    }

    /** A session for {@code url}; null when there is no url to load. */
    public SonicSession createSession(String url, SonicSessionConfig config) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return new SonicSession(url, config);
    }
}
