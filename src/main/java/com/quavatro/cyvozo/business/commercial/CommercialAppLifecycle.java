/*
 * Extends the base app lifecycle setup. After the parent init runs, it registers activity tracking
 * on the application.
 */
package com.quavatro.cyvozo.business.commercial;

import android.app.Application;

import com.cyvozo.gift.giftwall.track.ActivityTracker;
import com.quavatro.cyvozo.mechanism.AppLifecycle;

public class CommercialAppLifecycle extends AppLifecycle {
    @Override
    public void init(Application application) {
        super.init(application);
        ActivityTracker.register(application);
    }
}
