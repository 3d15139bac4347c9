package com.quavatro.inke.base.track;

import com.quavatro.cyvozo.base.utils.guava.Supplier;

import rx.functions.Func1;

/**
 * Fills in the parts of a record that come from the app rather than from the event: the current
 * page, the user, the log id and the record's checksum.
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

    /** Sets path, userId and logId, then the checksum (which reads when, userId and session). */
    void fill(TrackData data) {
        data.path = pathSupplier.get();
        Integer uid = uidSupplier.get();
        data.userId = String.valueOf(uid == null ? 0 : uid);
        data.logId = logIdSupplier.get();
        data.chk = chkSupplier.call(data);
    }
}
