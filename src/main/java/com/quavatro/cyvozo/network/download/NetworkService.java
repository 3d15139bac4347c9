package com.quavatro.cyvozo.network.download;

import com.quavatro.cyvozo.network.upload.NetworkEndpoint;

/** The one endpoint that uploads and downloads go through (over HttpClientHelper's client). */
public final class NetworkService {
    private static final NetworkEndpoint ENDPOINT = new NetworkEndpoint();

    private NetworkService() {
    }

    public static NetworkEndpoint getEndpoint() {
        return ENDPOINT;
    }
}
