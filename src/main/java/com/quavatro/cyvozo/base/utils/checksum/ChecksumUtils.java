/*
 * Hashes text with SHA-1 over its UTF-8 bytes and writes the 20-byte digest out as 40 hex
 * characters.
 */
package com.quavatro.cyvozo.base.utils.checksum;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Checksums of text: SHA-1 as 40 lowercase hex characters. */
public final class ChecksumUtils {
    private ChecksumUtils() {
    }

    public static String checksum(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Shifting and masking with 0xf splits each byte into two digits whatever its
                // sign: byte -1 (0xff) gives 'f','f', and 0x0a gives '0','a'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
