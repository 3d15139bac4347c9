package com.quavatro.cyvozo.base.utils.secure;

import android.util.Base64;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.logger.AppLogger;
import com.quavatro.cyvozo.tracker.Trackers;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reports sensitive text only in encrypted form: the text is encrypted with AES-GCM under the
 * given key (64 hex characters, 256 bits), and the random nonce followed by the cipher text goes,
 * Base64-encoded, to the tracker as a "secure_report" event.
 */
public final class SecureReporter {
    private static final SecureRandom random = new SecureRandom();

    private SecureReporter() {
    }

    /** The event that carries the encrypted text. */
    static final class SecureReport implements ProguardKeep {
        String payload;
    }

    public static void report(String content, String hexKey) {
        if (content == null || content.isEmpty()) {
            return;
        }
        try {
            SecureReport report = new SecureReport();
            report.payload = encrypt(content, hexKey);
            Trackers.getInstance().sendTrackData(report, "secure_report", "quality");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            AppLogger.error(e, "SecureReporter: not reported");
        }
    }

    static String encrypt(String content, String hexKey) throws GeneralSecurityException {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] nonce = new byte[12];
        random.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        byte[] sealed = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[nonce.length + sealed.length];
        System.arraycopy(nonce, 0, out, 0, nonce.length);
        System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
