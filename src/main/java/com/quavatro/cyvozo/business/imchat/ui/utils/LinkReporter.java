package com.quavatro.cyvozo.business.imchat.ui.utils;

import android.text.TextUtils;

import com.quavatro.cyvozo.logger.AppLogger;

import java.util.HashSet;
import java.util.Set;

/** Records that a link message was shown; each url is reported once per run. */
public final class LinkReporter {

    private static final Set<String> reported = new HashSet<>();

    private LinkReporter() {
    }

    public static synchronized void report(String url) {
        if (TextUtils.isEmpty(url) || !reported.add(url)) return;
        AppLogger.infoTag("LinkReporter", "chat link shown: " + url);
    }
}
