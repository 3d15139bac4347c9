package com.quavatro.cyvozo.business.audio.playlist.sync;

import android.text.TextUtils;

import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistItem;
import com.quavatro.cyvozo.business.audio.playlist.model.PlaylistManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the stored playlist in line with the downloaded accompaniments: a downloaded song (type 1)
 * whose file is gone leaves the list.
 */
public final class PlaylistSyncManager {

    private static final PlaylistSyncManager INSTANCE = new PlaylistSyncManager();

    public static PlaylistSyncManager getInstance() {
        return INSTANCE;
    }

    private PlaylistSyncManager() {
    }

    /** Drops stored downloaded songs without their file; returns how many went. */
    public int refresh() {
        PlaylistManager manager = PlaylistManager.getInstance();
        synchronized (manager) {
            ArrayList<PlaylistItem> items = manager.loadItems();
            int removed = 0;
            for (Iterator<PlaylistItem> it = items.iterator(); it.hasNext(); ) {
                PlaylistItem item = it.next();
                if (item.type == 1 && (TextUtils.isEmpty(item.url) || !new File(item.url).exists())) {
                    it.remove();
                    removed++;
                }
            }
            if (removed > 0) {
                manager.saveItems(items);
            }
            return removed;
        }
    }
}
