// Stand-in for the audio/video engine's FastServerSelector (probes the engine's media servers): there are no
// media servers to probe here, so it selects none.
package com.quavatro.meelivevideo.utilities;

import android.content.Context;

public class FastServerSelector {

    private static final FastServerSelector INSTANCE = new FastServerSelector();

    public static FastServerSelector getInstance() {
        return INSTANCE;
    }

    public void initFastServer(Context context) {
    }
}
