/*
 * Static values built when the class loads. launchCount is stored under "launch_count" in a
 * private SharedPreferences file with a default of 0L, so ResourceUtils must be initialized before
 * first use. privacyAgreed comes from CollectionUtils.of(false).
 */
package com.quavatro.cyvozo;

import android.content.Context;

import com.quavatro.cyvozo.base.utils.CollectionUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

public class LaunchState {

    public static final PreferenceStore.PreferenceValue launchCount = PreferenceStore.of(
            ResourceUtils.getAppContext().getSharedPreferences("duomi_share_preference", Context.MODE_PRIVATE),
            "launch_count",
            0L);

    public static final CollectionUtils<Boolean> privacyAgreed = CollectionUtils.of(false);
}
