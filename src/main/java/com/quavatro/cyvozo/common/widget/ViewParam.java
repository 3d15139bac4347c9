package com.quavatro.cyvozo.common.widget;

import android.os.Bundle;

/**
 * What a screen hands to the page view it shows (see CyvoZoBaseView.getViewParam): the object the
 * page shows, a type, the page it was opened from and any extras.
 */
public class ViewParam {
    public Object data;
    public String type;
    public String title;
    public String soucreFrom;
    public int index;
    public int objectType;
    public int peerType;
    public boolean shift;
    public Bundle extras;
    /** The page the screen was opened from, as the intent's "from" names it. */
    public String road_ids;
}
