/*
 * Maps each push channel to a fixed string key and resolves a key back to its channel, using JPUSH
 * whenever the key is empty or matches no channel.
 */
package com.quavatro.cyvozo.push;

import android.text.TextUtils;

public enum InkePushType {

    /**
     * 小米推送
     */
    MIPUSH("MI"),
    /**
     * 华为推送
     */
    HMSPUSH("HUAWEI"),
    /**
     * 魅族推送
     */
    MEIZUPUSH("MEIZU"),
    /**
     * oppo推送
     */
    OPPOPUSH("OPPO"),
    /**
     * vivo推送
     */
    VIVOPUSH("VIVO"),
    JPUSH("JPUSH");

    private String name;

    InkePushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The match uses equals, so it is exact and case-sensitive: for example "mi" matches no key
     * and resolves to JPUSH rather than MIPUSH.
     */
    public static InkePushType getType(String name) {
        if (TextUtils.isEmpty(name)) return JPUSH;
        for (InkePushType type : values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return JPUSH;
    }
}
