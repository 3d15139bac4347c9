package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * A context whose resources are {@link OverscrollResources}: lists and pagers made with it draw the
 * app's overscroll edge and glow instead of the platform's.
 */
public class ContextWrapperEdgeEffect extends ContextWrapper {

    private OverscrollResources resources;

    public ContextWrapperEdgeEffect(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            Resources base = super.getResources();
            resources = new OverscrollResources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }
        return resources;
    }
}
