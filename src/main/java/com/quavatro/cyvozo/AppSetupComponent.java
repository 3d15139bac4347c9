package com.quavatro.cyvozo;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/** The app module's own place in the start, after the feature modules; it adds no step. */
class AppSetupComponent extends AppLifecycle {
}
