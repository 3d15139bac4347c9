/*
 * Abstract pull-to-refresh handler base holding only a TAG set to the class's simple name.
 */
package com.quavatro.cyvozo.business.main.ui;

import in.srain.cube.views.ptr.PtrHandler;

public abstract class MainUiBase implements PtrHandler {

    private static final String TAG = MainUiBase.class.getSimpleName();
}
