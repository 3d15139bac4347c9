package com.quavatro.cyvozo.business.main.home.model.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.ArrayList;

/** A page of the home feed: its lives, the rooms seen before and how long the page stays fresh. */
public class HomeContentResultModel extends BaseModel {
    /** 1 when the server has more pages. */
    public int has_more;
    /** Seconds until newer items should be asked for; 0 means no polling. */
    public int expire_in;
    public ArrayList<LiveModel> lives;
    public ArrayList<LiveModel> past_view;

    public boolean hasMore() {
        return has_more == 1;
    }

    /** The row of the home list that holds the horizontal strip of rooms seen before. */
    public static class HomePastViewListModel {
        public ArrayList<LiveModel> past_view;

        public HomePastViewListModel(ArrayList<LiveModel> pastView) {
            this.past_view = pastView;
        }
    }
}
