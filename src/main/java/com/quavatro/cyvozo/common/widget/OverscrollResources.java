/*
 * A Resources subclass that swaps the platform's internal overscroll edge and glow drawables for
 * the app's own versions. The constructor resolves the two internal drawable ids once, by
 * reflection. getDrawable then compares each requested id with them: matches are served from the
 * app's resources, and every other id goes to the normal lookup.
 */
package com.quavatro.cyvozo.common.widget;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.common.R;

import java.lang.reflect.Field;

public class OverscrollResources extends Resources {
    private final int overscrollEdgeId;
    private final int overscrollGlowId;
    private ContextWrapperEdgeEffect edgeEffectContext;

    public OverscrollResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
        // If a name cannot be resolved the stored id stays 0, which is never a valid resource id,
        // so that branch in getDrawable does not match real requests.
        overscrollEdgeId = findInternalDrawableId("overscroll_edge");
        overscrollGlowId = findInternalDrawableId("overscroll_glow");
    }

    private int findInternalDrawableId(String drawableName) {
        try {
            // Reads the public static int fields of the hidden com.android.internal.R$drawable
            // class. Any reflection failure is swallowed and the method returns 0.
            Class<?> resourceClass = Class.forName("com.android.internal.R$drawable");
            Field resourceField = resourceClass.getField(drawableName);
            // Passing null to Field.get works because the field is static.
            return (Integer)resourceField.get(null);
        } catch (ClassNotFoundException ignore) {
        } catch (NoSuchFieldException ignore) {
        } catch (IllegalArgumentException ignore) {
        } catch (IllegalAccessException ignore) {
        }
        return 0;
    }

    @Override
    public Drawable getDrawable(int id) {
        try {
            // A new wrapper around the application context is built on every call, including for
            // ids that fall through to super.
            edgeEffectContext = new ContextWrapperEdgeEffect(ResourceUtils.getAppContext());
            if (id == overscrollEdgeId) {
                return edgeEffectContext.getResources().getDrawable(R.drawable.overscroll_edge);
            } else if (id == overscrollGlowId) {
                return edgeEffectContext.getResources().getDrawable(R.drawable.overscroll_glow);
            } else {
                // Ids other than the two overscroll ones get the ordinary Resources lookup.
                return super.getDrawable(id);
            }
        } catch (NotFoundException e) {
            // A NotFoundException for an overscroll id falls back to the app's
            // overscroll_edge drawable; for any other id it is rethrown.
            if (id != overscrollEdgeId && id != overscrollGlowId) {
                throw e;
            }
            return ResourceUtils.getAppContext().getResources().getDrawable(R.drawable.overscroll_edge);
        }
    }
}
