package com.quavatro.cyvozo.mechanism.network;

import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;

import java.util.Locale;

/**
 * The app's web pages. Like ConfigUrl, each constant's key is its name and selects a page address
 * in the service info; while the service info has none, the page is "H5_HOST/" plus the key in
 * lower case with dashes, on the H5 domain.
 */
public enum H5Url {
    ANNOUNCE_MANAGER,
    BROADCAST_MANAGER,
    DIAMOND_EXCHANGE,
    INTIMATE_INFO,
    INTIMATE_SETTINGS,
    MINOR_AGREEMENT,
    MY_GAIN,
    PHONE_NUM_BIND,
    RANK_LIST,
    REAL_NAME_CERTIFICATE,
    RECOMMEND_DES,
    ROOM_DATA,
    ROOM_MANAGER,
    SERVICE_FEE,
    TEL_USELESS,
    URL_ABOUT,
    URL_CHARGE_KNOWN,
    URL_HELP,
    URL_PRIVACY,
    URL_SECRET,
    URL_UNION,
    USER_LEVEL,
    USER_MANAGER,
    VISITOR_RECORD;

    public String getUrl() {
        ServiceInfoManager info = ServiceInfoManager.getInstance();
        String named = info.getUrl(name());
        if (!name().equals(named)) {
            return named;
        }
        return info.getUrl("H5_HOST/" + name().toLowerCase(Locale.ROOT).replace('_', '-'));
    }
}
