/*
 * Builds the URLs for track uploads: after parsing it computes the cache key, takes common
 * parameters from the AtomParams singleton and reports request type 4.
 */
package com.quavatro.cyvozo.mechanism.track;

import com.quavatro.cyvozo.mechanism.http.AtomParams;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;

import java.util.Map;

public class TrackUrlBuilder extends InkeURLBuilder {
    @Override
    protected void parseAfter() {
        parseCacheKey();
    }

    @Override
    protected Map<String, String> getAtomParamsMap() {
        return AtomParams.get().getParamsMap();
    }

    @Override
    public byte getReqType() {
        return 4;
    }
}
