/*
 * Turns each byte into two hex digits in a char array twice the input's length.
 */
package com.quavatro.cyvozo.base.utils.codec;

/** Hex text of bytes: two lower-case digits per byte. */
public final class Hex {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private Hex() {
    }

    public static String encodeHexString(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits the shift brings in, so byte -1 gives "ff".
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }
}
