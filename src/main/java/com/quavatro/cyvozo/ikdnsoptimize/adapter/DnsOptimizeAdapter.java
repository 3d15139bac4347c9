package com.quavatro.cyvozo.ikdnsoptimize.adapter;

import android.content.Context;

import com.quavatro.cyvozo.ikdnsoptimize.core.UrlFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Builds the app's client with the DNS optimizer: host lookups are cached for a minute, so that
 * repeated requests to the same domains skip the system resolver. The config URL factory is kept
 * for the optimizer's config ({@link #getConfigUrl()}).
 */
public final class DnsOptimizeAdapter {

    static final long TTL_MS = 60_000L;

    private static volatile UrlFactory configUrlFactory;

    private DnsOptimizeAdapter() {
    }

    public static OkHttpClient build(Context context, OkHttpClient.Builder builder, UrlFactory urlFactory) {
        configUrlFactory = urlFactory;
        return builder.dns(new CachingDns(Dns.SYSTEM)).build();
    }

    /** The optimizer's config URL, or null before {@link #build}. */
    public static String getConfigUrl() {
        UrlFactory f = configUrlFactory;
        return f == null ? null : f.get();
    }

    static final class CachingDns implements Dns {
        private final Dns delegate;
        private final ConcurrentHashMap<String, Entry> cache = new ConcurrentHashMap<>();

        CachingDns(Dns delegate) {
            this.delegate = delegate;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            long now = System.currentTimeMillis();
            Entry e = cache.get(hostname);
            if (e != null && now - e.time < TTL_MS) {
                return e.addresses;
            }
            List<InetAddress> addresses = delegate.lookup(hostname);
            cache.put(hostname, new Entry(addresses, now));
            return addresses;
        }
    }

    private static final class Entry {
        final List<InetAddress> addresses;
        final long time;

        Entry(List<InetAddress> addresses, long time) {
            this.addresses = addresses;
            this.time = time;
        }
    }
}
