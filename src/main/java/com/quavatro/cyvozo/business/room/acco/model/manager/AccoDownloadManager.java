package com.quavatro.cyvozo.business.room.acco.model.manager;

import com.quavatro.cyvozo.entity.acco.AccoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The accompaniments the user has added in this process, in the order added; a track added again
 * replaces its earlier entry.
 */
public final class AccoDownloadManager {

    private static final AccoDownloadManager INSTANCE = new AccoDownloadManager();

    private final List<AccoModel> models = new ArrayList<>();

    private AccoDownloadManager() {
    }

    public static AccoDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addAcco(AccoModel model) {
        if (model == null || model.track == null) {
            return;
        }
        for (int i = models.size() - 1; i >= 0; i--) {
            AccoModel old = models.get(i);
            if (old.track != null && old.track.id == model.track.id) {
                models.remove(i);
            }
        }
        models.add(model);
    }

    /** A copy of the added accompaniments. */
    public synchronized List<AccoModel> getAllModels() {
        return new ArrayList<>(models);
    }
}
