package com.quavatro.cyvozo.business.main.topbar.base;

import com.quavatro.cyvozo.business.main.topbar.common.PositionData;

import java.util.List;

/** The cursor under a tab bar: follows the pager's scrolling over the tabs' positions. */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each tab and of its content, in tab order. */
    void setPositionData(List<PositionData> positionData);
}
