// Stand-in for LinkedME's LMUniversalObject: the shared content a deep link is made for.
package com.microquation.linkedme.android.indexing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microquation.linkedme.android.callback.LMLinkCreateListener;
import com.microquation.linkedme.android.log.LMErrorCode;
import com.microquation.linkedme.android.util.LinkProperties;

public class LMUniversalObject {
    private String title = "";

    public LMUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Asks for a short link to the content. Short links are made by LinkedME's server, which is not
     * here: the listener is told, on the main thread, the link's own target ("openUrl" of its
     * control parameters, as a long link in place of the short one) with an error code.
     */
    public void generateShortUrl(Context context, LinkProperties properties, final LMLinkCreateListener listener) {
        String target = properties == null ? null : properties.getControlParams().get("openUrl");
        final String url = target == null ? "" : target;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLinkCreate(url, new LMErrorCode(-1, "LinkedME link service not available"));
            }
        });
    }
}
