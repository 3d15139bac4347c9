/*
 * Provides share-related strings: a time tag attached to shared links, and localized display names
 * for share channels, looked up by channel id.
 */
package com.quavatro.cyvozo.mechanism.newshare;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ShareStrings {

    /**
     * Both tip-content constants refer to the same string resource.
     */
    public static final int defaultTipsContentRes = R.string.share_tips_content_default;
    public static final int fallbackTipsContentRes = R.string.share_tips_content_default;

    private static final AtomicReference<Map<String, String>> channelNames = new AtomicReference<>(null);

    public static String createShareTimeTag() {
        // Milliseconds are divided down to whole seconds, so 12,345 ms gives "share_time=12".
        return "share_time=" + (System.currentTimeMillis() / 1000L);
    }

    /** The query parameters that every shared link carries: the share time tag. */
    public static String getExtraParams() {
        return createShareTimeTag();
    }

    public synchronized static String getChannelName(String name) {
        // The channel-name map is stored on the first call; synchronized plus compareAndSet keep
        // the first map for every later lookup.
        channelNames.compareAndSet(null, buildChannelNames());
        // An id outside the five keys below, such as "facebook", returns null.
        return channelNames.get().get(name);
    }

    private static Map<String, String> buildChannelNames() {
        Map<String, String> names = new HashMap<>();
        names.put("weibo", ResourceUtils.getString(R.string.share_sinaweibo));
        names.put("wechat", ResourceUtils.getString(R.string.share_wechat));
        names.put("wxfriends", ResourceUtils.getString(R.string.share_friendcircle));
        names.put("qq", ResourceUtils.getString(R.string.share_qq));
        names.put("qqzone", ResourceUtils.getString(R.string.share_qqzone));
        return names;
    }
}
