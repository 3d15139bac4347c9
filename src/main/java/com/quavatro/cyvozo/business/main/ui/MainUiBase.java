package com.quavatro.cyvozo.business.main.ui;

import in.srain.cube.views.ptr.b_2;

/**
 * Abstract base with no members of its own beyond a log tag.
 */
public abstract class MainUiBase implements b_2 {

    private static final String TAG = MainUiBase.class.getSimpleName();
}
