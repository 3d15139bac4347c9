/*
 * Helpers for moving a view to an absolute top, interpolating colors and tinting drawables.
 */
package com.quavatro.cyvozo.business.user.account.widget;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtils {
    public static void offsetViewTop(View view, int offset) {
        // Turns the wanted top into a relative shift: a view at top 100 moved to 420 is offset by
        // 320.
        int whereIndex = offset - view.getTop();
        if (whereIndex != 0) {
            ViewCompat.offsetTopAndBottom(view, whereIndex);
        }
    }

    public static int blendColors(int color1, int color2, float ratio) {
        // Each ARGB channel moves linearly from color1 toward color2; from 0 to 255 at ratio 0.5
        // gives 127, since the cast truncates 127.5.
        final float clampedRatio = Math.max(Math.min(ratio, 1f), 0f);
        int alpha = Color.alpha(color1);
        int a = (int) ((Color.alpha(color2) - alpha) * clampedRatio) + alpha;
        int red = Color.red(color1);
        int r = (int) ((Color.red(color2) - red) * clampedRatio) + red;
        int green = Color.green(color1);
        int g = (int) ((Color.green(color2) - green) * clampedRatio) + green;
        int blue = Color.blue(color1);
        return Color.argb(a, r, g, (int) ((Color.blue(color2) - blue) * clampedRatio) + blue);
    }

    public static void tintDrawable(Drawable drawable, int color) {
        int alpha = 255;
        // Multiplying by black zeroes every color channel and then adds the given color, so all
        // pixels take that RGB while alpha is kept.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(Color.argb(alpha, 0, 0, 0), color);
        if (drawable != null) {
            drawable.setColorFilter(lightingColorFilter);
        }
    }
}
