/*
 * Process-wide bounded queue of up to 100 feed items, shared through getInstance: the home refresh
 * poll fills it and readers take items oldest first, singly or in batches of up to 10. Its size
 * also decides whether the poll should fetch more.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.base.ui.recycleview.model.RecycleViewItem;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.logger.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class LiveHolderCache {
    private static LiveHolderCache instance;
    private LinkedBlockingQueue<RecycleViewItem> mLinkedBlockingQueue = new LinkedBlockingQueue<>(100);

    public static LiveHolderCache getInstance() {
        if (instance == null) {
            synchronized (LiveHolderCache.class) {
                if (instance == null) {
                    instance = new LiveHolderCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for a null item or when the queue is full.
     */
    public boolean put(RecycleViewItem inKeHolderModel) {
        if (inKeHolderModel != null) {
            return this.mLinkedBlockingQueue.offer(inKeHolderModel);
        }
        AppLogger.warn("current inKeHolderModel is null");
        return false;
    }

    public void putAll(ArrayList<RecycleViewItem> recycleViewItems) {
        if (!CollectionUtils.isEmpty(recycleViewItems)) {
            AppLogger.info("current mLinkedBlockingQueue is size " + this.mLinkedBlockingQueue.size() + " inKeHolderModels size is " + recycleViewItems.size());
            // When the batch does not fit, as many oldest items are removed as the batch holds,
            // not just the overflow. Example: 95 queued and 10 arriving leaves 85, then 95 after
            // adding. Items past capacity, as in a batch over 100, are refused by offer and
            // dropped.
            if (this.mLinkedBlockingQueue.remainingCapacity() < recycleViewItems.size()) {
                for (int i = 0; i < recycleViewItems.size(); i++) {
                    this.mLinkedBlockingQueue.poll();
                }
            }
            Iterator<RecycleViewItem> it = recycleViewItems.iterator();
            while (it.hasNext()) {
                put(it.next());
            }
            return;
        }
        AppLogger.info("current inKeHolderModels is null");
    }

    public ArrayList<RecycleViewItem> takeBatch() {
        ArrayList<RecycleViewItem> items = new ArrayList<>();
        // Takes up to 10 of the oldest items and reverses them, so the newest of the batch comes
        // first.
        this.mLinkedBlockingQueue.drainTo(items, 10);
        if (!CollectionUtils.isEmpty(items)) {
            Collections.reverse(items);
        }
        return items;
    }

    public RecycleViewItem takeOne() {
        return this.mLinkedBlockingQueue.poll();
    }

    public void clear() {
        this.mLinkedBlockingQueue.clear();
    }

    /**
     * True when requestSecond is 0 or the queue holds at most twice requestSecond items.
     */
    public boolean shouldRequest(int requestSecond) {
        return requestSecond == 0 || this.mLinkedBlockingQueue.size() <= requestSecond * 2;
    }
}
