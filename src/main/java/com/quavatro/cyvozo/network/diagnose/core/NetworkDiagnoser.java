/*
 * Probes each configured address once, in order, on a daemon thread, sending one tracking event
 * per address with its HTTP status and elapsed milliseconds. start checks and copies the config,
 * then diagnose sends the requests with a client of its own.
 */
package com.quavatro.cyvozo.network.diagnose.core;

import android.content.Context;

import com.quavatro.cyvozo.mechanism.track.codegen.TrackHostsNetMoni;
import com.quavatro.cyvozo.network.diagnose.api.NetworkDiagnoseConfig;
import com.quavatro.cyvozo.tracker.Trackers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs a network diagnosis on a worker thread: each address of the config is requested once and
 * its HTTP status (0 when no answer came) and duration are reported as a hosts_net_moni event.
 */
public class NetworkDiagnoser {

    public void start(Context context, NetworkDiagnoseConfig config) {
        if (config == null || config.urls == null || config.urls.isEmpty()) {
            return;
        }
        // Copied so that later changes to the config's list do not reach the worker thread.
        final List<String> urls = new ArrayList<>(config.urls);
        // A timeout of 0 or below falls back to 10 seconds.
        final int timeout = config.timeout > 0 ? config.timeout : 10;
        Thread t = new Thread(() -> diagnose(urls, timeout), "network-diagnose");
        t.setDaemon(true);
        t.start();
    }

    private void diagnose(List<String> urls, int timeout) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();
        for (String url : urls) {
            TrackHostsNetMoni track = new TrackHostsNetMoni();
            track.ip = url;
            long begin = System.currentTimeMillis();
            // A malformed address makes the request builder throw inside the try, so it is
            // reported as status 0, like a failed connection.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                track.statusCode = response.code();
            } catch (Exception e) {
                track.statusCode = 0;
            }
            // Also taken after a failure, so a failed probe reports how long it took to fail.
            track.duration = System.currentTimeMillis() - begin;
            Trackers.getInstance().sendTrackData(track);
        }
    }
}
