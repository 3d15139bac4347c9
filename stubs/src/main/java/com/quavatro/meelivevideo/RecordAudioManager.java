// Stand-in for the audio/video engine's RecordAudioManager (native SDK): only its spectrum listener type.
package com.quavatro.meelivevideo;

public class RecordAudioManager {

    /** Told the power of the captured sound (spelling as the engine names it). */
    public interface SpectrumListenr {
        void AudioPower(int type, long power);
    }
}
