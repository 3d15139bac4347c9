/*
 * Process-wide holder for the home feed label list and the selected label index, shared by callers
 * through getInstance. The selected index is checked against the current list on each read, so it
 * may be set before or after the labels.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeFeedLabelModel;

import java.util.ArrayList;

public class FeedLabelCache {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile FeedLabelCache instance;
    private int mSelectedIndex = 0;
    private ArrayList<HomeFeedLabelModel> mTagsModels = new ArrayList<>();

    public static FeedLabelCache getInstance() {
        if (instance == null) {
            synchronized (FeedLabelCache.class) {
                if (instance == null) {
                    instance = new FeedLabelCache();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the caller's list object itself; clearLabels later empties that same list.
     */
    public void setLabels(ArrayList<HomeFeedLabelModel> labels) {
        this.mTagsModels = labels;
    }

    public ArrayList<HomeFeedLabelModel> getLabels() {
        return this.mTagsModels;
    }

    /**
     * Returns an empty string when the list is empty or position is past its end; position must
     * not be negative.
     */
    public String getTagName(int position) {
        if (CollectionUtils.isEmpty(this.mTagsModels)) {
            return "";
        }
        if (this.mTagsModels.size() > position) {
            return this.mTagsModels.get(position).tag_name;
        }
        return "";
    }

    public boolean hasLabels() {
        return !CollectionUtils.isEmpty(this.mTagsModels);
    }

    /**
     * Not checked here; the getters below check it against the list on each read.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    public HomeFeedLabelModel getSelectedLabel() {
        if (CollectionUtils.isEmpty(this.mTagsModels) || this.mSelectedIndex >= this.mTagsModels.size()) {
            return null;
        }
        return this.mTagsModels.get(this.mSelectedIndex);
    }

    /**
     * -1 when no label exists at the selected index.
     */
    public int getSelectedTagId() {
        if (CollectionUtils.isEmpty(this.mTagsModels) || this.mSelectedIndex >= this.mTagsModels.size()) {
            return -1;
        }
        return this.mTagsModels.get(this.mSelectedIndex).tagid;
    }

    public void clearLabels() {
        if (this.mTagsModels != null) {
            this.mTagsModels.clear();
        }
    }
}
