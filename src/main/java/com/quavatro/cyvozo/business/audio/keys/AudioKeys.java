package com.quavatro.cyvozo.business.audio.keys;

/**
 * The final modifier fixes the array reference, not its 32 bytes.
 */
public class AudioKeys {
    // Placeholder for the 32-byte key.
    public static final byte[] keyData = new byte[32];
}
