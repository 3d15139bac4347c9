/*
 * Collects network log entries into one shared list and sends them to the tracker in batches as a
 * "moni_network" event. addNetworkLogModel is the only path: the first entry of a batch stamps a
 * start time, and once the list reaches 30 entries the whole list is serialized to JSON, given an
 * end time, sent if Trackers has a config, and then cleared.
 */
package com.quavatro.cyvozo.network.quality.track;

import android.util.Log;

import com.quavatro.cyvozo.json.JsonParser;
import com.quavatro.cyvozo.tracker.Trackers;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkLogManager {

    private static final NetworkLogManager sInstance = new NetworkLogManager();

    public static NetworkLogManager getInstance() {
        return sInstance;
    }

    private NetworkLogManager() {
    }

    private CopyOnWriteArrayList<NetworkLogModel> networkLogList = new CopyOnWriteArrayList<>();
    /**
     * One event object is reused for every batch, so its start time, end time and entries are
     * overwritten each time.
     */
    private TrackMoniNetwork trackMoniNetwork = new TrackMoniNetwork();

    public CopyOnWriteArrayList<NetworkLogModel> getNetworkLogList() {
        return networkLogList;
    }

    private static final int mLimit = 30;

    public synchronized void addNetworkLogModel(NetworkLogModel networkLogModel) {
        networkLogList.add(networkLogModel);
        // After the add the size is at least 1, so this branch runs exactly for the first entry of
        // each batch.
        if (networkLogList.size() <= 1) {
            trackMoniNetwork.start_time = String.valueOf(System.currentTimeMillis());
        } else if (networkLogList.size() >= mLimit) {
            CopyOnWriteArrayList<NetworkLogModel> list = NetworkLogManager.getInstance().getNetworkLogList();
            if (list != null) {
                trackMoniNetwork.net_infos = JsonParser.toJson(list);
                trackMoniNetwork.end_time = String.valueOf(System.currentTimeMillis());
                if (Trackers.getInstance().getTrackerConfig() == null) {
                    Log.e("NetworkQuality", "Please init Trackers first!!!");
                } else {
                    Trackers.getInstance().sendTrackData(trackMoniNetwork, "moni_network", "quality");
                }
            }
            // The list is cleared whether or not the batch was sent, so entries logged before
            // Trackers is set up are dropped.
            networkLogList.clear();
        }
    }

}
