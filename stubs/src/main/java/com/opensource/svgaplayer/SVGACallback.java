// Stand-in for SVGAPlayer's SVGACallback: playback events of an SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    /** Called once the set number of loops has played. */
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
