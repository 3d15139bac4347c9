/*
 * Builds, once at class load, the trust manager, TLS context and host name verifier that the app's
 * clients share, all backed by the platform's default certificate store.
 */
package com.quavatro.cyvozo.network.http;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS settings of the app's clients: the platform's trusted certificates and its host name
 * check.
 */
public final class SslConfig {

    public static final X509TrustManager trustManager;
    public static final SSLContext sslContext;
    public static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    static {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            // The first X509TrustManager is taken; the array may hold other kinds.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            if (found == null) {
                // Throwing here makes class initialization fail, so SslConfig cannot be used at
                // all.
                throw new IllegalStateException("no X509TrustManager");
            }
            trustManager = found;
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null random source select the defaults: no client
            // certificate and the platform's randomness.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }

    private SslConfig() {
    }
}
