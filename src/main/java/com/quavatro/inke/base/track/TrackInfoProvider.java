package com.quavatro.inke.base.track;

import com.quavatro.cyvozo.base.utils.guava.Supplier;

import rx.functions.Func1;

/**
 * What the app adds to every event: the page in front, the user id, the log id of the service
 * info, and the checksum computed over an event's time, user and session.
 */
public class TrackInfoProvider {
    private final Supplier<String> pathSupplier;
    private final Supplier<Integer> uidSupplier;
    private final Supplier<String> logIdSupplier;
    private final Func1<TrackData, String> chkSupplier;

    public TrackInfoProvider(Supplier<String> pathSupplier, Supplier<Integer> uidSupplier,
                             Supplier<String> logIdSupplier, Func1<TrackData, String> chkSupplier) {
        this.pathSupplier = pathSupplier;
        this.uidSupplier = uidSupplier;
        this.logIdSupplier = logIdSupplier;
        this.chkSupplier = chkSupplier;
    }

    String getPath() {
        return pathSupplier.get();
    }

    int getUid() {
        Integer uid = uidSupplier.get();
        return uid == null ? 0 : uid;
    }

    String getLogId() {
        return logIdSupplier.get();
    }

    String getChk(TrackData data) {
        return chkSupplier.call(data);
    }
}
