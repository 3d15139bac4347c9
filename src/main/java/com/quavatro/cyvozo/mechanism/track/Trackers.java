/*
 * Sets up the app-wide tracker and its data sources. Loading the class runs the static block,
 * which installs a session provider and starts TrackSetup, and calling the empty init() is enough
 * to trigger that load. The single Tracker is built lazily on first use and reads the current page
 * path, user id, log id and a per-record checksum through the suppliers declared here.
 * sendTrackData hands objects to that tracker and reports any failure to Bugly instead of
 * throwing.
 */
package com.quavatro.cyvozo.mechanism.track;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.checksum.ChecksumUtils;
import com.quavatro.cyvozo.base.utils.guava.Supplier;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.hash.HashUtils;
import com.quavatro.cyvozo.mechanism.config.GiftSwitchConfig;
import com.quavatro.cyvozo.mechanism.page.PageCallBack;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackInfoProvider;
import com.quavatro.inke.base.track.TrackSetup;
import com.quavatro.inke.base.track.Tracker;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

public class Trackers implements ProguardKeep {
    static {
        TrackSetup.setSessionProvider(new TrackSetup.SessionProvider() {
            @Override
            public String getSession() {
                String phoneUid = HashUtils.hash(GiftSwitchConfig.getVersion());
                String uuid = HashUtils.hash(UUID.randomUUID().toString());
                // Each hash is cut to its characters 8 to 23, so the session is 16 plus 16 = 32
                // characters, and both hashes must be at least 24 characters long. Each call draws
                // a new UUID, so the second half changes every time.
                String session = phoneUid.substring(8, 24) + uuid.substring(8, 24);
                return session;
            }
        });
        TrackSetup.start();
    }

    public static final Supplier<String> pathSupplier = new Supplier<String>() {
        @Override
        public String get() {
            return PageCallBack.getInstance().getCurrentPath();
        }
    };

    public static final Supplier<Integer> uidSupplier = new Supplier<Integer>() {
        @Override
        public Integer get() {
            return UserManager.getInstance().getUid();
        }
    };

    public static final Supplier<String> logIdSupplier = new Supplier<String>() {
        @Override
        public String get() {
            return ServiceInfoManager.getInstance().getLogId();
        }
    };

    public static final Func1<TrackData, String> chkSupplier = new Func1<TrackData, String>() {
        @Override
        public String call(TrackData trackData) {
            // trackData.when must hold a decimal number, or parseLong throws
            // NumberFormatException.
            return getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
        }
    };

    /**
     * memoize makes every getTracker and sendTrackData call share the one Tracker created on the
     * first call, which gets 15000 ms as its first argument.
     */
    private static final Supplier<Tracker> trackerSupplier =
            Suppliers.memoize(Suppliers.wrap(new Supplier<Tracker>() {
                @Override
                public Tracker get() {
                    return new Tracker(
                            TimeUnit.SECONDS.toMillis(15),
                            new TrackDataUploader(),
                            new TrackInfoProvider(
                                    pathSupplier,
                                    uidSupplier,
                                    logIdSupplier,
                                    chkSupplier
                            ));
                }
            }));

    private Trackers() {
    }

    public static void init() {
    }

    public static Tracker getTracker() {
        return trackerSupplier.get();
    }

    public static void sendTrackData(Object object) {
        try {
            trackerSupplier.get().track(object);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", e));
        }
    }

    public static String getChk(long clientTime, String uid, String sid) {
        StringBuilder chk = new StringBuilder("");
        chk.append(clientTime);
        chk.append(uid);
        chk.append("YOUR_CHK_SALT");
        chk.append(sid);
        // Fixed text is appended when the time has fewer than 10 digits, for example 123456789,
        // and when uid is shorter than 5 characters. A null uid throws at uid.length().
        if (String.valueOf(clientTime).length() < 10) {
            chk.append("ooooooonnnnuuuyyyyyy");
        }
        if (uid.length() < 5) {
            chk.append("nnnnnnnshuashuashsushsh");
        }
        return ChecksumUtils.checksum(chk.toString());
    }
}
