package com.quavatro.cyvozo.render;

import com.opensource.svgaplayer.SVGACallback;

/** An SVGACallback whose events do nothing, for listeners that need only some of them. */
public class SvgaCallbackAdapter implements SVGACallback {

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
