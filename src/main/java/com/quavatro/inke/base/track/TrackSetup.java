package com.quavatro.inke.base.track;

/**
 * The tracking session: {@link #start()} asks the session provider for a new session id, which
 * every event tracked afterwards carries, until the next start.
 */
public final class TrackSetup {

    /** Makes a new session id on each call. */
    public interface SessionProvider {
        String getSession();
    }

    private static volatile SessionProvider sessionProvider;
    private static volatile String session;

    private TrackSetup() {
    }

    public static void setSessionProvider(SessionProvider provider) {
        sessionProvider = provider;
    }

    /** Starts a new session; without a provider the session stays empty. */
    public static void start() {
        SessionProvider provider = sessionProvider;
        session = provider == null ? "" : provider.getSession();
    }

    /** The current session id, starting one first when none was started. */
    static String getSession() {
        if (session == null) {
            synchronized (TrackSetup.class) {
                if (session == null) {
                    start();
                }
            }
        }
        return session;
    }
}
