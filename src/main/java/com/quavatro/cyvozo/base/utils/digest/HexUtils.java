/*
 * Writes each byte as two lowercase hex digits, high nibble first.
 */
package com.quavatro.cyvozo.base.utils.digest;

/** Bytes as lower-case hex text. */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift keeps the nibble in 0..15 even for negative bytes, so -1
            // gives "ff".
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
