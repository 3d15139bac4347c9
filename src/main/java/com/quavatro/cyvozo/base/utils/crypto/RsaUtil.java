/*
 * Loads an RSA public key from PEM text and encrypts bytes with it in chunks. loadPublicKey drops
 * the dashed marker lines, joins the rest and decodes it from Base64 into an X.509 key spec.
 * encrypt splits the data into pieces that each fit one padded block and concatenates the
 * ciphertext of each piece.
 */
package com.quavatro.cyvozo.base.utils.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA encryption with a public key read from a PEM file (PKCS#1 v1.5 padding). */
public final class RsaUtil {
    /**
     * Bytes of each RSA block taken by PKCS#1 v1.5 padding, so one block carries at most the
     * modulus length in bytes minus 11.
     */
    private static final int PADDING = 11;

    private RsaUtil() {
    }

    /** Reads a "-----BEGIN PUBLIC KEY-----" (X.509) PEM stream; the stream is closed. */
    public static PublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        StringBuilder base64 = new StringBuilder();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Lines may end in CRLF or LF; lines starting with five dashes are the BEGIN/END
            // markers and are skipped.
            for (String line : new String(out.toByteArray(), StandardCharsets.US_ASCII).split("\r?\n")) {
                if (!line.startsWith("-----")) {
                    base64.append(line.trim());
                }
            }
        } finally {
            in.close();
        }
        byte[] der = Base64.decode(base64.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /** Encrypts data block by block, so data longer than one RSA block is accepted too. */
    public static byte[] encrypt(byte[] data, PublicKey publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // For a 2048-bit key this gives 256 - 11 = 245 bytes per chunk. 600 bytes of data become
        // chunks of 245, 245 and 110, giving 3 x 256 = 768 bytes of output. Empty data yields an
        // empty array.
        int block = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - PADDING;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            byte[] part = cipher.doFinal(data, offset, Math.min(block, data.length - offset));
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
