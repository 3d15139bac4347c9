// Stand-in for the audio/video engine's VideoEngine (native SDK): there are no native libraries to load here.
package com.quavatro.meelivevideo;

/**
 * The engine's entry point. The real engine loads its native libraries here; this host has none, so
 * loading does nothing and the engine's Java classes run without them.
 */
public class VideoEngine {

    public static void loadLibraries() {
    }
}
