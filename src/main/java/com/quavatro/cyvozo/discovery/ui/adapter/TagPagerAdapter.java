/*
 * Gives the discovery pager one AccompanyFragment per tag, built from the tag's id and name, and
 * uses the name as the tab title. The constructor copies the list, so later changes to the
 * caller's list cannot change the page count.
 */
package com.quavatro.cyvozo.discovery.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quavatro.cyvozo.discovery.repo.entities.Tag;
import com.quavatro.cyvozo.discovery.ui.AccompanyFragment;

import java.util.ArrayList;
import java.util.List;

public class TagPagerAdapter extends FragmentPagerAdapter {
    private List<Tag> tags;

    public TagPagerAdapter(FragmentManager fm, List<Tag> tags) {
        // 1: 只有当前页的 Fragment 会进入 RESUMED 状态
        super(fm, 1);
        this.tags = new ArrayList<>(tags);
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager has no fragment yet for this position.
        return AccompanyFragment.Companion.createInstance(tags.get(position).getId(), tags.get(position).getName());
    }


    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }

}
