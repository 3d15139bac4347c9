/*
 * A single query reporting, as a boolean, whether more data remains.
 */
package com.quavatro.cyvozo.business.main.home.feed.contract;

public interface HasMoreData {
    boolean hasMore();
}
