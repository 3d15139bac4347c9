/*
 * Keeps the recommend tag list and two positions as process-wide state in a lazily created
 * singleton. Callers store the list with setTags. They then read names, look up a position by tag
 * id, or fetch the tag at the selected position. When the list is empty or the position lies past
 * its end, these lookups return "", null or 0 instead of failing.
 */
package com.quavatro.cyvozo.business.main.home.model;

import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.main.home.model.entity.HomeRecommendTagModel;

import java.util.ArrayList;

/**
 * 分类数据管理器
 */
public class HomeRecommendTagManager {
    /**
     * Shared instance: getInstance creates it under a class lock on first use, and the inner null
     * check keeps two racing threads from each creating one.
     */
    private static HomeRecommendTagManager instance;
    private ArrayList<HomeRecommendTagModel> tags = new ArrayList<>();
    /**
     * 标签位置
     */
    private int tagIndex = 0;
    /**
     * 选择的单项位置
     */
    private int selectedIndex = 0;

    public static HomeRecommendTagManager getInstance() {
        if (instance == null) {
            synchronized (HomeRecommendTagManager.class) {
                if (instance == null) {
                    instance = new HomeRecommendTagManager();
                }
            }
        }
        return instance;
    }

    //初始化标签数据
    public void setTags(ArrayList<HomeRecommendTagModel> tags) {
        // Stores the caller's list object itself, so the caller's later changes and clearTags act
        // on that same list.
        this.tags = tags;
    }

    public ArrayList<HomeRecommendTagModel> getTags() {
        return tags;
    }

    /**
     * 获取对应位置的标签名称
     */
    public String getTagName(int index) {
        if (CollectionUtils.isEmpty(tags)) {
            return "";
        }
        // Any index at or beyond the size gives ""; for example, with two tags, index 2 returns
        // "".
        if (tags.size() > index) {
            return tags.get(index).tag_name;
        } else {
            return "";
        }
    }

    public boolean hasTags() {
        return !CollectionUtils.isEmpty(tags);
    }

    public void setTagIndex(int index) {
        tagIndex = index;
    }

    public int getTagIndex() {
        return tagIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * 获取点击的标签对象
     */
    public HomeRecommendTagModel getSelectedTag() {
        if (!CollectionUtils.isEmpty(tags)) {
            // selectedIndex is not checked when set, so the size test here decides; an
            // out-of-range position yields null.
            if (selectedIndex < tags.size()) {
                return tags.get(selectedIndex);
            }
        }
        return null;
    }

    /**
     * Returns the index of the first tag whose tagid matches, or 0 when none match or the list is
     * empty; for ids [5, 8, 8], id 8 gives 1 and id 3 gives 0, the same as a match on the first
     * tag.
     */
    public int findTagPosition(int id) {
        if (CollectionUtils.isEmpty(tags)) {
            return 0;
        } else {
            for (int i = 0; i < tags.size(); i++) {
                if (id == tags.get(i).tagid) {
                    return i;
                }
            }
            return 0;
        }
    }

    public void clearTags() {
        // setTags can store null, so the check avoids calling clear on it; otherwise the list is
        // emptied in place.
        if (tags != null) {
            tags.clear();
        }
    }
}
