// Stand-in for the maker's IM data library (com.iksocial.chatdata): orders messages oldest first, by
// creation time, then server id, then the sender's sequence number.
package com.iksocial.chatdata.entity;

import java.util.Comparator;

public class MessageSorter implements Comparator<IChatMessage> {
    @Override
    public int compare(IChatMessage a, IChatMessage b) {
        int c = Long.compare(millis(a.getCreate_time()), millis(b.getCreate_time()));
        if (c != 0) {
            return c;
        }
        c = Long.compare(a.getMsgid(), b.getMsgid());
        return c != 0 ? c : Long.compare(a.getSeq_id(), b.getSeq_id());
    }

    /** Times in seconds and in milliseconds are both seen; compare them in milliseconds. */
    private static long millis(long t) {
        return t > 0 && t < 100_000_000_000L ? t * 1000 : t;
    }
}
