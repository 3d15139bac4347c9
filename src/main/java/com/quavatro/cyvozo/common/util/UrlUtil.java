package com.quavatro.cyvozo.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.galleza.common.network.domain.DomainManager;

/** Address checks of the web pages. */
public final class UrlUtil {
    private static final String[] OWN_DOMAIN_KEYS = {"H5", "App", "Main", "Serviceik"};

    private UrlUtil() {
    }

    /** Whether the address is on one of the app's own servers (the H5, App, Main or service domain). */
    public static boolean isInkeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String key : OWN_DOMAIN_KEYS) {
            String domain = DomainManager.getInstance().getDomainForKey(key);
            if (!TextUtils.isEmpty(domain) && host.equalsIgnoreCase(Uri.parse(domain).getHost())) {
                return true;
            }
        }
        return false;
    }
}
