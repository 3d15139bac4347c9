package com.quavatro.cyvozo.network.diagnose.api;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

/** The remote config of a network diagnosis: the addresses to probe and the timeout of each probe. */
public class NetworkDiagnoseConfig implements ProguardKeep {
    public List<String> urls = new ArrayList<>();
    public int timeout = 10;
}
