package com.quavatro.cyvozo.network.quality.track;

/** One network log entry that NetworkLogManager batches into a "moni_network" track event. */
public class NetworkLogModel {
}
