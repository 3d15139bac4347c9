package com.quavatro.inke.base.track;

/**
 * Start of tracking for this app run: the session provider gives the session id that every
 * record of the run carries, fixed when tracking starts.
 */
public final class TrackSetup {

    /** Makes the session id of an app run. */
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

    /** Fixes the session of this run (once; later calls keep it). */
    public static synchronized void start() {
        if (session == null && sessionProvider != null) {
            session = sessionProvider.getSession();
        }
    }

    /** The session of this run, or "" before tracking started. */
    static String session() {
        String current = session;
        return current == null ? "" : current;
    }
}
