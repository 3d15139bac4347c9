package com.quavatro.cyvozo.mechanism.abtest;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/** The A/B test module's place in the start; no experiment is read by the app. */
public class AbTestComponent extends AppLifecycle {
}
