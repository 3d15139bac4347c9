package com.galleza.common.ui.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a screen wants its window: drawn under the status bar (immersive), a translucent window,
 * dark status bar text (lightStatusBar), content kept clear of the system bars (fitsSystemWindows),
 * no status bar at all (fullScreen), a transparent status bar, no open/close animation. Kept at run
 * time so that the screen's base class can read it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActivityConfig {
    boolean immersive() default false;

    boolean translucent() default false;

    boolean lightStatusBar() default false;

    boolean fitsSystemWindows() default false;

    boolean fullScreen() default false;

    boolean transparentStatusBar() default false;

    boolean hideAnimation() default false;

    boolean enabled() default true;
}
