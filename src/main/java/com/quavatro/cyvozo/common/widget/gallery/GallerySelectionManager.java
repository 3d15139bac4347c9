package com.quavatro.cyvozo.common.widget.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the gallery grid's items while the preview pages through them (too many to pass in an
 * Intent). The gallery hands its data over before opening the preview and clears it on finish.
 */
public class GallerySelectionManager {

    private static final GallerySelectionManager INSTANCE = new GallerySelectionManager();

    private List<GalleryMediaItem> items = new ArrayList<>();

    public static GallerySelectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setItems(List<GalleryMediaItem> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<GalleryMediaItem>();
    }

    /** The held list itself (callers add to it), or a copy when {@code copy} is true. */
    public synchronized List<GalleryMediaItem> getItems(boolean copy) {
        return copy ? new ArrayList<>(items) : items;
    }

    public synchronized void clear() {
        items = new ArrayList<>();
    }
}
