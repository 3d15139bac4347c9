package com.quavatro.cyvozo.mechanism.module;

import com.quavatro.cyvozo.mechanism.AppLifecycle;

/** The optional modules' place in the start; every module present registers in its own component. */
public class ModuleComponent extends AppLifecycle {
}
